/*
 * Static holder, shared process-wide, for the context, the advertiser listener and the last
 * request and response strings, plus constants for preferences and response matching.
 * isInitialized only tests whether a context was set. release clears every field, so getContext
 * and getListener return null until they are set again.
 */
package com.w3i.advertiser;

import android.content.Context;

import com.w3i.common.Log;

public class AdvertiserSharedData {

	private static Context contextInstance = null;
	private static W3iAdvertiser listenerInstance = null;

	private static String _request = null;
	private static String _response = null;

	protected static final String SHARED_PREFS_KEY = "com.w3i.advertiser";
	protected static final String SHARED_PREFS_IS_FIRST_RUN_KEY = "IsFirstRun";

	/**
	 * Text that marks an action as successful when the reply contains it.
	 */
	protected static final String ACTION_SUCCESS_RESPONSE_CONTENT = "SUCCESS";

	public static Context getContext() {
		return contextInstance;
	}

	public static void setContext(Context context) {
		contextInstance = context;
	}

	public static W3iAdvertiser getListener() {
		return listenerInstance;
	}

	protected static void setListener(W3iAdvertiser listener) {
		listenerInstance = listener;
	}

	protected static String getRequest() {
		return _request;
	}

	protected static String getResponse() {
		return _response;
	}

	protected static void setRequest(String request) {
		_request = request;
	}

	protected static void setResponse(String response) {
		_response = response;
	}
	
	public static boolean isInitialized() {
		Log.w("AdvertiserSharedData: contextInstance = " + contextInstance);
		return contextInstance != null;
	}

	/**
	 * Set context and listener variables to null. All static variables will be
	 * cleaned up.
	 */
	public static void release() {

		contextInstance = null;
		listenerInstance = null;

		_request = null;
		_response = null;
	}
}
