/*
 * Static front for android.util.Log that tags every message with StringConstants.TAG and drops it
 * while logging is off. Each one-argument method forwards to its two-argument form with a null
 * Throwable.
 */
package com.w3i.common;

/**
 * The SDK's log: android.util.Log under the tag StringConstants.TAG, silent until
 * enableLogging(true).
 */
public final class Log {
	/**
	 * A single static switch covers every caller in the process, and it starts off.
	 */
	private static boolean logging = false;

	private Log() {
	}

	public static void enableLogging(boolean enabled) {
		logging = enabled;
	}

	public static boolean isLogging() {
		return logging;
	}

	public static void d(String msg) {
		d(msg, null);
	}

	public static void d(String msg, Throwable tr) {
		if (logging) {
			android.util.Log.d(StringConstants.TAG, msg, tr);
		}
	}

	public static void i(String msg) {
		i(msg, null);
	}

	public static void i(String msg, Throwable tr) {
		if (logging) {
			android.util.Log.i(StringConstants.TAG, msg, tr);
		}
	}

	public static void w(String msg) {
		w(msg, null);
	}

	public static void w(String msg, Throwable tr) {
		if (logging) {
			android.util.Log.w(StringConstants.TAG, msg, tr);
		}
	}

	public static void e(String msg) {
		e(msg, null);
	}

	public static void e(String msg, Throwable tr) {
		if (logging) {
			android.util.Log.e(StringConstants.TAG, msg, tr);
		}
	}
}
