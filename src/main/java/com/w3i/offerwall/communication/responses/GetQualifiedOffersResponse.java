package com.w3i.offerwall.communication.responses;

import com.w3i.common.Response;

/**
 * Reply of the GetQualifiedOffers request; the body stays a string for ServerResponseHandler to parse.
 */
public class GetQualifiedOffersResponse extends Response {

	/**
	 * Leaves the response type Response sets, unlike GetImageResponse.
	 */
	public GetQualifiedOffersResponse() {
	}
}
