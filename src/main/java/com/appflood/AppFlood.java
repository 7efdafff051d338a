package com.appflood;

import android.content.Context;

import com.appflood.cache.AppConfig;
import com.appflood.cache.NotificationCache;

/**
 * Entry point of the AppFlood SDK.
 */
public class AppFlood {
	/** Server base; the setting appflood.server.url replaces it. */
	private static final String DEFAULT_SERVER_URL = "https://appflood.example";

	/**
	 * Keeps the keys, points the event and notification URLs at the server and loads the
	 * notifications.
	 *
	 * @param flags unused (the app passes 0)
	 */
	public static void initialize(Context context, String appKey, String secretKey, int flags) {
		// When this system property is set, its value replaces the default server base for both
		// URLs below.
		String server = System.getProperty("appflood.server.url", DEFAULT_SERVER_URL);
		// Keeps the application context, so this long-lived static does not hold on to an
		// activity.
		AppConfig.context = context.getApplicationContext();
		AppConfig.appKey = appKey;
		AppConfig.secretKey = secretKey;
		AppConfig.eventKey = appKey;
		AppConfig.eventUrl = server + "/appflood/event";
		AppConfig.notificationUrl = server + "/appflood/notification";
		AppConfig.notificationsEnabled = true;
		// Called only after every AppConfig field above is set.
		NotificationCache.getInstance().load();
	}
}
