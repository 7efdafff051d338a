package com.w3i.offerwall.manager;

import android.content.Context;

import com.w3i.advertiser.AdvertiserSharedData;
import com.w3i.offerwall.listeners.OnW3iSDKResult;
import com.w3i.offerwall.listeners.ResponseListener;

/**
 * The publisher's settings, filled by the host app before it uses the offerwall: its context, app
 * id and user id (sent with every session), the featured-offer type (Constants.FEATURED_OFFER_TYPE_*)
 * and its listeners.
 */
public class PublisherSharedDataManager {

	/**
	 * Static, so the given context is held for as long as the process runs.
	 */
	private static Context context = null;
	private static Long appId = null;
	private static String userId = null;
	/**
	 * 0 until the host sets a type.
	 */
	private static int featuredOfferType = 0;
	private static ResponseListener featuredAlertListener = null;
	private static OnW3iSDKResult sdkResultListener = null;

	private PublisherSharedDataManager() {
	}

	/** The request queue reads its context from AdvertiserSharedData, so it is set there too. */
	public static void setContext(Context context) {
		// Stored here first, then copied to the advertiser side, and then used to initialize the
		// advertiser's preferences.
		PublisherSharedDataManager.context = context;
		AdvertiserSharedData.setContext(context);
		// the device ids the requests send are read through the advertiser's preferences
		com.w3i.advertiser.SharedPreferenceManager.initialize(context);
	}

	public static Context getContext() {
		return context;
	}

	/** True once the host has given a context and its app id. */
	public static boolean isPublisherInstantiated() {
		// The user id is not required for this check.
		return context != null && appId != null;
	}

	public static String getApplicationName() {
		// Null before a context is set. Otherwise it is the app's label, loaded through the
		// package manager.
		return context == null ? null : context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	public static Long getAppId() {
		return appId;
	}

	public static void setAppId(Long appId) {
		PublisherSharedDataManager.appId = appId;
	}

	public static String getUserId() {
		return userId;
	}

	public static void setUserId(String userId) {
		PublisherSharedDataManager.userId = userId;
	}

	public static int getFeaturedOfferType() {
		return featuredOfferType;
	}

	public static void setFeaturedOfferType(int featuredOfferType) {
		PublisherSharedDataManager.featuredOfferType = featuredOfferType;
	}

	public static ResponseListener getFeaturedAlertListener() {
		return featuredAlertListener;
	}

	public static void setFeaturedAlertListener(ResponseListener listener) {
		featuredAlertListener = listener;
	}

	public static OnW3iSDKResult getSDKResultListener() {
		return sdkResultListener;
	}

	public static void setSDKResultListener(OnW3iSDKResult listener) {
		sdkResultListener = listener;
	}
}
