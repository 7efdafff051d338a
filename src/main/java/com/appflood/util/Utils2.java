package com.appflood.util;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Logging and null-tolerant JSON helpers; all logging uses the tag "AppFlood".
 */
public final class Utils2 {
	private static final String TAG = "AppFlood";

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static void log(String msg) {
		Log.d(TAG, msg);
	}

	public static void logError(Throwable t, String msg) {
		Log.e(TAG, msg, t);
	}

	/** @return the parsed object, or null when the text is null or not a JSON object */
	public static JSONObject toJson(String text) {
		try {
			// Any exception, including one from a null text, yields null, so callers test the
			// result instead of catching.
			return new JSONObject(text);
		} catch (Exception e) {
			return null;
		}
	}

	/** @return the parsed array, or null when the text is null or not a JSON array */
	public static JSONArray toJsonArray(String text) {
		try {
			return new JSONArray(text);
		} catch (Exception e) {
			return null;
		}
	}

	public static int getInt(JSONObject json, String key, int fallback) {
		// A null object, a missing key or a non-numeric value all give fallback.
		return json == null ? fallback : json.optInt(key, fallback);
	}

	/** @return the value as text (arrays and objects as JSON), or fallback when absent */
	public static String getString(JSONObject json, String key, String fallback) {
		return json == null ? fallback : json.optString(key, fallback);
	}
}
