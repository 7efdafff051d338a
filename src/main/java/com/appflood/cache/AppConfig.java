package com.appflood.cache;

import android.content.Context;

/**
 * Settings of the AppFlood SDK, filled by AppFlood.initialize and kept in memory only.
 */
public final class AppConfig {
	/**
	 * Set by AppFlood.initialize; static fields start out null.
	 */
	public static Context context;
	public static String appKey;
	public static String secretKey;
	/** Key the events are reported under; empty means no events are sent. */
	public static String eventKey;
	public static String eventUrl;
	/**
	 * While this is false, NotificationScheduler.schedule returns without doing anything.
	 */
	public static boolean notificationsEnabled;
	public static String notificationUrl;
}
