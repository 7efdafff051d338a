/*
 * Describes the ActionTaken POST for the async executer. The constructor fixes the method, type
 * name and URL, and generateRequest builds the body from the device and the stored action id.
 * shouldExecute lets the executer skip sending when no body came out. setActionId must be called
 * before generateRequest, otherwise the body is built with 0.
 */
package com.w3i.advertiser.communication;

import com.w3i.advertiser.AdvertiserJsonRequestManager;
import com.w3i.advertiser.AdvertiserSharedData;
import com.w3i.advertiser.DeviceManager;
import com.w3i.common.JsonRequestConstants;
import com.w3i.common.Request;
import com.w3i.common.Response;
import com.w3i.common.ServerConfig;

/**
 * POST of the ActionTaken call; the reply is plain text.
 */
public class ActionTakenRequest extends Request {
	private int actionId;

	public ActionTakenRequest() {
		setHttpAction(HTTP_ACTION.POST);
		setRequestType("ActionTaken");
		setUrl(ServerConfig.applyConfiguration(JsonRequestConstants.URLS.ACTION_TAKEN));
	}

	public void setActionId(int actionId) {
		this.actionId = actionId;
	}

	@Override
	public void generateRequest() {
		AdvertiserJsonRequestManager manager = new AdvertiserJsonRequestManager(
				DeviceManager.getDeviceInstance(AdvertiserSharedData.getContext()));
		setRequest(manager.getActionTakenRequestBody(actionId));
	}

	@Override
	public Response generateResponse() {
		// A plain Response; the reply text is not parsed any further.
		return new Response();
	}

	/**
	 * Declines when no body could be built.
	 */
	@Override
	public boolean shouldExecute() {
		return getRequest() != null;
	}
}
