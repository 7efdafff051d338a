/*
 * Static facade over one lazily created instance that holds a W3iConnect. initialize must run with
 * a non-null Activity before setAdvertiserListener, appWasRun or actionTaken. Each of those
 * creates the instance if it is missing, then throws IllegalStateException if it was never
 * initialized. release drops the instance, so later calls need initialize again.
 */
package com.w3i.advertiser;

import android.app.Activity;

import com.w3i.common.Log;

public class AdvertiserManager {
	
	private static AdvertiserManager instance = null;
	private W3iConnect advertiser;
	private boolean initialized = false;

	/**
	 * The constructor registers itself as the singleton, which is how checkInstance creates it.
	 */
	protected AdvertiserManager() {
		instance = this;
	}

	protected static void checkInstance() {
		if (instance == null) {
			new AdvertiserManager();
		}
	}
	
	protected static void checkInitialized() {
		if (!instance.initialized) {
			throw new IllegalStateException(
					"AdvertiserManager not initialized. Please call initialize() to do so.");
		}
	}

	public static void initialize(Activity context) {
		initialize(context, Log.isLogging(), null);
	}

	public static void initialize(Activity context, boolean logging) {
		initialize(context, logging, null);
	}
	
	public static void initialize(Activity context, W3iAdvertiser advertiser) {
		initialize(context, Log.isLogging(), advertiser);
	}

	public static void initialize(Activity context, boolean logging,
			W3iAdvertiser advertiser) {
		checkInstance();
		instance._initialize(context, logging, advertiser);
	}

	private void _initialize(Activity context, boolean logging,
			W3iAdvertiser advertiser) {
		// A null Activity throws before initialized is set, so the manager stays uninitialized.
		if (context != null) {
			this.advertiser = new W3iConnect(context, logging, advertiser);
		} else {
			throw new NullPointerException(
					"AdvertiserManager: Initialization failed (Activity is null)");
		}
		initialized = true;
	}
	
	public static void setAdvertiserListener(W3iAdvertiser advertiser) {
		checkInstance();
		checkInitialized();
		instance.advertiser.setW3iAdvertiser(advertiser);
	}

	public static void appWasRun(int appId) {
		checkInstance();
		checkInitialized();
		instance.advertiser.appWasRun(appId);
	}

	public static void enableLogging(boolean val) {
		Log.enableLogging(val);
	}
	
	public static void actionTaken(int actionId) {
		checkInstance();
		checkInitialized();
		instance.advertiser.actionTaken(actionId);
	}
	
	public static void release() {
		instance = null;
	}
}
