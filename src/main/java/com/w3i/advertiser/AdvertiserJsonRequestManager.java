/*
 * Builds the JSON bodies for app-run and action-taken requests. Each method fills a request data
 * object with UDIDs from the inherited generateUdidJsonCollection, the shared Device's hacked flag
 * and, for app runs, the first-run flag from the preference manager, then serializes it with Gson.
 * Any exception is logged and the method returns null, so callers must handle a null body. The
 * Device comes from DeviceManager using the context in AdvertiserSharedData, so that context
 * should be set first.
 */
package com.w3i.advertiser;

import com.google.gson.Gson;
import com.w3i.common.Log;

import java.util.Map;

public class AdvertiserJsonRequestManager extends JsonRequestManager {
	/**
	 * Source of the first-run flag; the second constructor lets a caller supply its own manager.
	 */
	SharedPreferenceManager spm;
	public AdvertiserJsonRequestManager(Device device) {
		super(device);
		spm = new SharedPreferenceManager();
	}
	public AdvertiserJsonRequestManager(Device device, SharedPreferenceManager spm) {
		super(device);
		this.spm = spm;
	}	
	
	public String getAppWasRunRequestBody(int appId) {
		String json = null;
		try {
			Device device = DeviceManager.getDeviceInstance(AdvertiserSharedData.getContext());

			AppWasRunRequestData data = new AppWasRunRequestData();
			data.setUdids(generateUdidJsonCollection());
			data.setAppId(appId);
			data.setIsHacked(device.isHackedAsString());
			data.setFirstRun(this.spm.isFirstRun());

			Gson gson = new Gson();
			json = gson.toJson(data);
		} catch (Exception e) {
			Log.d("AdvertiserJsonRequestManager: Unexpected exception caught in getAppWasRunRequestBody().");
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * Unlike the first version, this sends the hacked flag as a boolean and adds the stored
	 * referral params when any are found; a null map leaves the inputs unset.
	 */
	public String getAppWasRunV2RequestBody(int appId) {
		String json = null;
		try {
			Device device = DeviceManager.getDeviceInstance(AdvertiserSharedData.getContext());

			Map<String, String> androidMarketInputs = ReferralReceiver.retrieveReferralParams(AdvertiserSharedData.getContext());

			AppWasRunV2RequestData data = new AppWasRunV2RequestData();
			data.setUdids(generateUdidJsonCollection());
			data.setAppId(appId);
			data.setIsHacked(device.isHacked());
			data.setIsFirstRun(spm.isFirstRun());
			if (androidMarketInputs != null) {
				data.setInputs(androidMarketInputs);
			}

			Gson gson = new Gson();
			json = gson.toJson(data);
		} catch (Exception e) {
			Log.d("AdvertiserJsonRequestManager: Unexpected exception caught in getAppWasRunV2RequestBody().");
			e.printStackTrace();
		}
		return json;
	}
	
	public String getActionTakenRequestBody(int actionId) {
		String json = null;
		try {
			Device device = DeviceManager.getDeviceInstance(AdvertiserSharedData.getContext());
			ActionTakenRequestData data = new ActionTakenRequestData();
			data.setUdids(generateUdidJsonCollection());
			data.setActionId(actionId);
			data.setIsHacked(device.isHackedAsString());

			Gson gson = new Gson();
			json = gson.toJson(data);
		} catch (Exception e) {
			Log.d("AdvertiserJsonRequestManager: Unexpected exception caught in getActionTakenBody().");
			e.printStackTrace();
		}	
		return json;
	}
}
