package com.w3i.offerwall.manager;

import android.graphics.drawable.Drawable;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.w3i.common.Log;
import com.w3i.offerwall.business.GetDeviceBalanceResponseData;
import com.w3i.offerwall.business.RedeemDeviceBalanceResponseData;

/**
 * Parses the server's JSON replies. Drawable fields (CTAOffer's icon) are skipped: they are not
 * JSON and Gson cannot reach into them.
 */
public class JsonParserFactory {

	/**
	 * Package-private so that the request bodies are written with the same exclusions as the
	 * replies are read with.
	 */
	static final Gson gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
		public boolean shouldSkipField(FieldAttributes field) {
			// isAssignableFrom also matches subclasses, so a field declared as any Drawable type
			// is skipped.
			return Drawable.class.isAssignableFrom(field.getDeclaredClass());
		}

		public boolean shouldSkipClass(Class<?> type) {
			// No class is skipped as a whole.
			return false;
		}
	}).create();

	private JsonParserFactory() {
	}

	/** The reply as the given type, or null for no reply or one that does not parse. */
	public static <T> T parse(String json, Class<T> type) {
		// A null reply gives null without logging.
		if (json == null) {
			return null;
		}
		try {
			return gson.fromJson(json, type);
		} catch (Exception e) {
			Log.e("JsonParserFactory: cannot parse " + type.getSimpleName(), e);
			return null;
		}
	}

	public static GetDeviceBalanceResponseData getAvailableDeviceBalance(String json) {
		return parse(json, GetDeviceBalanceResponseData.class);
	}

	public static RedeemDeviceBalanceResponseData getRedeemDeviceBalance(String json) {
		return parse(json, RedeemDeviceBalanceResponseData.class);
	}
}
