package com.w3i.offerwall.communication.responses;

import com.w3i.common.Response;

/**
 * Reply of the SaveOfferClick request; the body stays a string for ServerResponseHandler to parse.
 */
public class SaveOfferClickResponse extends Response {

	/**
	 * Leaves the response type Response sets, unlike GetImageResponse.
	 */
	public SaveOfferClickResponse() {
	}
}
