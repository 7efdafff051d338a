/*
 * Describes a GET request of type ActionTaken that has no URL of its own and reports itself ready
 * to run only after a caller supplies one.
 */
package com.w3i.offerwall.communication.requests;

import com.w3i.common.Request;
import com.w3i.common.Response;
import com.w3i.offerwall.communication.responses.ActionTakenResponse;

public class ActionTakenRequest extends Request {


	private boolean shouldExecute = false;
	
	public ActionTakenRequest() {
		setRequestType("ActionTaken");
		setHttpAction(HTTP_ACTION.GET);
	}
	
	public Response generateResponse() {
		return new ActionTakenResponse();
	}

	public void generateRequest() {

	}

	public boolean shouldExecute() {
		return shouldExecute;
	}
	
	/**
	 * Supplying any URL through this override, even an empty one, also turns shouldExecute on, and
	 * nothing here turns it off again.
	 */
	public void setUrl(String url) {
		super.setUrl(url);
		shouldExecute = true;
	}

}
