package com.appflood.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.appflood.cache.AppConfig;
import com.appflood.cache.EventReceiver;
import com.appflood.cache.NotificationCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Schedules the notifications NotificationCache loaded: the first is due delay_time seconds after
 * scheduling, each next one show_time seconds later. At its time an alarm hands the
 * notification's fields to EventReceiver, which reports them. At most MAX_PENDING wait at once.
 */
public final class NotificationScheduler {
	private static final int MAX_PENDING = 5;

	private static NotificationScheduler instance;
	/**
	 * Both stay 0 until setTimes runs. With 0, every notification is due at the moment of
	 * scheduling.
	 */
	private static int showTime;
	private static int delayTime;

	private final ArrayList<JSONObject> scheduled = new ArrayList<JSONObject>();
	private final ArrayList<Long> dueTimes = new ArrayList<Long>();

	public static NotificationScheduler getInstance() {
		if (instance == null) {
			instance = new NotificationScheduler();
		}
		return instance;
	}

	/** @param show seconds between notifications; @param delay seconds before the first */
	public static void setTimes(int show, int delay) {
		showTime = show;
		delayTime = delay;
	}

	/** @return how many more notifications may be scheduled now */
	public int getPendingCount() {
		long now = System.currentTimeMillis();
		int waiting = 0;
		// Only due times still in the future count. Past entries stay in the list but no longer
		// use up a slot.
		for (long due : dueTimes) {
			if (due > now) {
				waiting++;
			}
		}
		// For example, 2 waiting gives 5 - 2 = 3.
		return MAX_PENDING - waiting;
	}

	public Map<String, Object> getQueryParams() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("app_key", AppConfig.appKey);
		return params;
	}

	public Map<String, Object> getPostParams() {
		Map<String, Object> params = new HashMap<String, Object>();
		// Needs AppConfig.context, which AppFlood.initialize sets.
		params.put("pkg", AppConfig.context.getPackageName());
		params.put("count", getPendingCount());
		return params;
	}

	public void schedule() {
		ArrayList<JSONObject> notifications = NotificationCache.getInstance().notifications;
		if (!AppConfig.notificationsEnabled || notifications == null) {
			return;
		}
		Context context = AppConfig.context;
		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		long now = System.currentTimeMillis();
		int n = 0;
		for (JSONObject item : notifications) {
			// Skips items already scheduled as the same object. Once no slots are left, the
			// remaining items are skipped, not queued.
			if (scheduled.contains(item) || getPendingCount() <= 0) {
				continue;
			}
			Intent intent = new Intent(context, EventReceiver.class);
			for (Iterator<String> keys = item.keys(); keys.hasNext();) {
				String key = keys.next();
				// Every value goes in as text through optString, so the receiver gets strings
				// only.
				intent.putExtra(key, item.optString(key));
			}
			// n counts only the items scheduled in this call, so each call starts again at
			// delayTime. With delay 10 and show 60, items are due at now+10s, now+70s and
			// now+130s. The long cast keeps the multiplication out of int overflow.
			long due = now + (delayTime + n++ * (long) showTime) * 1000L;
			// FLAG_IMMUTABLE exists only from API 23 (M), so older devices get FLAG_UPDATE_CURRENT
			// alone.
			int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
			// The request code is the number of alarms set so far. That gives each alarm its own
			// PendingIntent instead of updating an earlier one. RTC alarms do not wake the device.
			alarms.set(AlarmManager.RTC, due, PendingIntent.getBroadcast(context, dueTimes.size(), intent, flags));
			scheduled.add(item);
			// Added right away, so the next getPendingCount in this loop already counts it.
			dueTimes.add(due);
		}
	}
}
