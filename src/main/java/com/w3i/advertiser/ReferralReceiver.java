/*
 * Stores the campaign fields of an install-referrer broadcast and hands them back for the app-run
 * request. onReceive splits the "referrer" extra into URL-decoded pairs; for each of the five
 * PARAMS it clears the stored value, then writes the new one if non-empty. retrieveReferralParams
 * reads them back under the app-run body keys, and removeReferralParams clears them. All three use
 * the shared advertiser prefs file.
 */
package com.w3i.advertiser;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.w3i.common.JsonRequestConstants.AndroidMarketInputs;
import com.w3i.common.JsonRequestConstants.AppWasRunV2;
import com.w3i.common.Log;

/**
 * Keeps the utm params of an install referrer in the advertiser prefs until the next app-run
 * call has sent them.
 */
public class ReferralReceiver extends BroadcastReceiver {
	private static final String REFERRER_EXTRA = "referrer";

	/** Each referrer param and the key it goes under in the app-run body. */
	private static final String[][] PARAMS = {
			{ AndroidMarketInputs.CAMPAIGN, AppWasRunV2.CAMPAIGN },
			{ AndroidMarketInputs.CONTENT, AppWasRunV2.CONTENT },
			{ AndroidMarketInputs.MEDIUM, AppWasRunV2.MEDIUM },
			{ AndroidMarketInputs.SOURCE, AppWasRunV2.SOURCE },
			{ AndroidMarketInputs.TERM, AppWasRunV2.TERM } };

	@Override
	public void onReceive(Context context, Intent intent) {
		String referrer = intent.getStringExtra(REFERRER_EXTRA);
		Log.d("ReferralReceiver: referrer = " + referrer);
		if (referrer == null) {
			return;
		}
		Map<String, String> values = new HashMap<String, String>();
		try {
			for (String pair : referrer.split("&")) {
				// Pairs with no '=' or with an empty key (eq is 0) are skipped; "a=b=c" keeps
				// "b=c" as the value.
				int eq = pair.indexOf('=');
				if (eq > 0) {
					values.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
							URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		} catch (Exception e) {
			// A decode failure stops the loop, but pairs decoded before it are still saved below.
			Log.e("ReferralReceiver: could not decode the referrer", e);
		}
		SharedPreferences.Editor editor = getPrefs(context).edit();
		for (String[] param : PARAMS) {
			// Removing first means a param absent from this referrer also erases an older stored
			// value, so each referrer replaces the whole set.
			editor.remove(param[0]);
			String value = values.get(param[0]);
			if (value != null && value.length() > 0) {
				editor.putString(param[0], value);
			}
		}
		// commit writes synchronously, so the values are stored by the time onReceive returns.
		editor.commit();
	}

	/**
	 * The kept params keyed for the app-run body, or null when none are kept.
	 */
	public static Map<String, String> retrieveReferralParams(Context context) {
		SharedPreferences prefs = getPrefs(context);
		Map<String, String> params = new HashMap<String, String>();
		for (String[] param : PARAMS) {
			String value = prefs.getString(param[0], null);
			if (value != null) {
				params.put(param[1], value);
			}
		}
		// Null rather than an empty map, so the body's referral inputs can be left out when none
		// are kept.
		return params.isEmpty() ? null : params;
	}

	public static void removeReferralParams(Context context) {
		SharedPreferences.Editor editor = getPrefs(context).edit();
		for (String[] param : PARAMS) {
			editor.remove(param[0]);
		}
		editor.commit();
	}

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(SharedPreferenceManager.PREF_NAME, Context.MODE_PRIVATE);
	}
}
