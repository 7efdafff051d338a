package com.w3i.offerwall.maap;

import com.w3i.common.Response;

/**
 * Server response from the MAAP featured offer request.
 * 
 */
public class MAAPFeaturedOfferResponse extends Response {
	
	/**
	 * Holds no fields of its own; the parsed payload is described by
	 * MAAPFeaturedOfferResponseData.
	 */
	public MAAPFeaturedOfferResponse() {
		super();
	}
	
}
