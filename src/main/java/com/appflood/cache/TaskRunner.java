package com.appflood.cache;

import android.os.Handler;
import android.os.Looper;

import com.appflood.notification.NotificationScheduler;

/**
 * Runs the cache's follow-up work on the main thread.
 */
public final class TaskRunner {

	public static void post(Runnable task) {
		// Creates a new main-looper Handler on each call; the task runs later on the main thread,
		// not inline.
		new Handler(Looper.getMainLooper()).post(task);
	}

	/** Schedules the notifications the cache holds after a load. */
	public static void update() {
		NotificationScheduler.getInstance().schedule();
	}
}
