/*
 * Reads and writes the offerwall's private SharedPreferences file, storing each value as a string
 * under its own key. Every write calls commit(), which stores synchronously and blocks the calling
 * thread until the write is done. Each getter returns null when its key is absent.
 */
package com.w3i.offerwall.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.w3i.advertiser.AdvertiserSharedData;

/**
 * The offerwall's stored data: the last balance and redeem replies (JSON) and a pending MAAP
 * interstitial.
 */
public class SharedPreferenceManager {

	private static final String PREF_NAME = "com.w3i.offerwall";
	private static final String KEY_BALANCE = "AvailableBalanceResponse";
	private static final String KEY_REDEEM = "RedeemBalanceResponse";
	private static final String KEY_INTERSTITIAL_URL = "InterstitialUrl";
	private static final String KEY_INTERSTITIAL_BODY = "InterstitialBody";

	private final SharedPreferences preferences;

	/** Uses the publisher's context, or the advertiser's when the publisher has none. */
	public SharedPreferenceManager() {
		// If neither the publisher nor the advertiser context is set, getSharedPreferences is
		// called on null and throws NullPointerException.
		this(PublisherSharedDataManager.getContext() != null ? PublisherSharedDataManager.getContext() : AdvertiserSharedData.getContext());
	}

	public SharedPreferenceManager(Context context) {
		preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public void storeBalances(String response) {
		preferences.edit().putString(KEY_BALANCE, response).commit();
	}

	public String getAvailableBalanceResponse() {
		return preferences.getString(KEY_BALANCE, null);
	}

	public void clearStoredDeviceBalance() {
		preferences.edit().remove(KEY_BALANCE).commit();
	}

	public void storeRedeemBalance(String response) {
		preferences.edit().putString(KEY_REDEEM, response).commit();
	}

	public void storeInterstitial(String url, String html) {
		// URL and HTML go in one edit, so they are committed together; clearInterstitialData
		// likewise removes both in a single commit.
		preferences.edit().putString(KEY_INTERSTITIAL_URL, url).putString(KEY_INTERSTITIAL_BODY, html).commit();
	}

	public String loadInterstitialUrl() {
		return preferences.getString(KEY_INTERSTITIAL_URL, null);
	}

	public String loadInterstitialBody() {
		return preferences.getString(KEY_INTERSTITIAL_BODY, null);
	}

	public void clearInterstitialData() {
		preferences.edit().remove(KEY_INTERSTITIAL_URL).remove(KEY_INTERSTITIAL_BODY).commit();
	}
}
