/*
 * Fetches an image by plain GET from a URL given by the caller, with no body and no session
 * requirement.
 */
package com.w3i.offerwall.communication.requests;

import com.w3i.common.Request;
import com.w3i.common.Response;
import com.w3i.offerwall.communication.responses.GetImageResponse;

public class GetImageRequest extends Request {



	public GetImageRequest(String url) {
		super();
		// Surrounding whitespace is trimmed from the URL; a null url throws NullPointerException
		// here.
		super.setUrl(url.trim());
		super.setRequestType("GetImage");
		super.setHttpAction(HTTP_ACTION.GET);
	}

	
	
	public Response generateResponse() {
	
		return new GetImageResponse();
	}

	@Override
	public void generateRequest() {

	}

	public boolean shouldExecute() {

		return true;
	}

}
