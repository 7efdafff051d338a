/*
 * Wraps android.util.Log with a global on/off switch and a minimum level. Each call forwards to
 * the platform logger only when its level is at or above the threshold and logging is enabled;
 * otherwise it writes nothing and returns 0. The two-argument forms pass DEFAULT_TR, which is
 * null, so they take the branch without a throwable. Level values are the android.util.Log
 * constants.
 */
package my.com.daltetra.xgFramework.utils;

public class Log {
	protected static final String TAG = "Log";
	private static Throwable DEFAULT_TR = null;
	private static int m_iLogLevel = android.util.Log.VERBOSE; // VERBOSE=2, DEBUG=3, INFO=4, WARN=5, ERROR=6, ASSERT=7
	private static boolean m_enable = true;

	public static boolean getEnable() {
		return m_enable;
	}

	/**
	 * Logs the change through android.util.Log directly, so the message appears even when logging
	 * is being switched off.
	 */
	public static void setEnable(boolean enabled) {
		android.util.Log.i(TAG, "setEnable=" + enabled);
		m_enable = enabled;
	}

	public static void setLogLevel(int level) {
		m_iLogLevel = level;
	}

	public static int getLogLevel() {
		return m_iLogLevel;
	}

	/**
	 * Example: with the threshold set to WARN (5), an i() call checks INFO (4) >= 5, which is
	 * false, so the message is dropped.
	 */
	private static boolean isLoggable(int level) {
		return level >= m_iLogLevel;
	}

	public static int v(String tag, String msg, Throwable tr) {
		// Returns the platform logger's result when the message is written and 0 when it is
		// filtered or disabled; d, i, w and e follow the same pattern at their own levels.
		return isLoggable(android.util.Log.VERBOSE) && m_enable ? (tr != null) ? android.util.Log.v(tag, msg, tr) : android.util.Log.v(tag, msg) : 0;
	}

	public static int d(String tag, String msg, Throwable tr) {
		return isLoggable(android.util.Log.DEBUG) && m_enable ? (tr != null) ? android.util.Log.d(tag, msg, tr) : android.util.Log.d(tag, msg) : 0;
	}

	public static int i(String tag, String msg, Throwable tr) {
		return isLoggable(android.util.Log.INFO) && m_enable ? (tr != null) ? android.util.Log.i(tag, msg, tr) : android.util.Log.i(tag, msg) : 0;
	}

	public static int w(String tag, String msg, Throwable tr) {
		return isLoggable(android.util.Log.WARN) && m_enable ? (tr != null) ? android.util.Log.w(tag, msg, tr) : android.util.Log.w(tag, msg) : 0;
	}

	public static int e(String tag, String msg, Throwable tr) {
		return isLoggable(android.util.Log.ERROR) && m_enable ? (tr != null) ? android.util.Log.e(tag, msg, tr) : android.util.Log.e(tag, msg) : 0;
	}

	public static int v(String tag, String msg) {
		return v(tag, msg, DEFAULT_TR);
	}

	public static int d(String tag, String msg) {
		return d(tag, msg, DEFAULT_TR);
	}

	public static int i(String tag, String msg) {
		return i(tag, msg, DEFAULT_TR);
	}

	public static int w(String tag, String msg) {
		return w(tag, msg, DEFAULT_TR);
	}

	public static int e(String tag, String msg) {
		return e(tag, msg, DEFAULT_TR);
	}
}
