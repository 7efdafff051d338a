package com.w3i.advertiser.communication;

import com.w3i.advertiser.AdvertiserJsonRequestManager;
import com.w3i.advertiser.AdvertiserSharedData;
import com.w3i.advertiser.DeviceManager;
import com.w3i.common.JsonRequestConstants;
import com.w3i.common.Request;
import com.w3i.common.Response;
import com.w3i.common.ServerConfig;

/**
 * POST of the AppWasRun V2 call; the body is built from the device and prefs by generateRequest.
 */
public class AppWasRunV2Request extends Request {
	private int appId;

	public AppWasRunV2Request() {
		setHttpAction(HTTP_ACTION.POST);
		setRequestType("AppWasRunV2");
		setUrl(ServerConfig.applyConfiguration(JsonRequestConstants.URLS.APP_WAS_RUN_V2));
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	@Override
	public void generateRequest() {
		AdvertiserJsonRequestManager manager = new AdvertiserJsonRequestManager(
				DeviceManager.getDeviceInstance(AdvertiserSharedData.getContext()));
		// The body is built at send time from appId, so setAppId must be called before the request
		// runs.
		setRequest(manager.getAppWasRunV2RequestBody(appId));
	}

	@Override
	public Response generateResponse() {
		// A typed response, so the reply can be parsed with getResponseObject.
		return new AppWasRunV2Response();
	}

	/**
	 * Declines when no body could be built.
	 */
	@Override
	public boolean shouldExecute() {
		return getRequest() != null;
	}
}
