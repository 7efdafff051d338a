package com.w3i.advertiser.communication;

import com.google.gson.Gson;
import com.w3i.advertiser.AppWasRunV2ResponseData;
import com.w3i.common.Log;
import com.w3i.common.Response;

public class AppWasRunV2Response extends Response {

	/**
	 * Parses the reply text; null when it is empty or not the expected JSON.
	 */
	public AppWasRunV2ResponseData getResponseObject() {
		AppWasRunV2ResponseData responseObject = null;
		try {
			// Gson returns null for empty input. Any parse error is logged and also gives null.
			responseObject = new Gson().fromJson(getResponse(), AppWasRunV2ResponseData.class);
		} catch (Exception e) {
			Log.e("AppWasRunV2Response: Caught unexpected exception in getResponseObject()", e);
		}
		return responseObject;
	}
}
