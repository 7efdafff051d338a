/*
 * Posts a request for the featured offer to a configured endpoint. The body comes from a static
 * PublisherJsonRequestManager call with no input from this object. The request is meant to run
 * whenever SessionManager reports a session.
 */
package com.w3i.offerwall.communication.requests;

import com.w3i.common.Request;
import com.w3i.common.Response;
import com.w3i.common.ServerConfig;
import com.w3i.offerwall.communication.responses.GetFeaturedOfferResponse;
import com.w3i.offerwall.manager.PublisherJsonRequestManager;
import com.w3i.offerwall.manager.SessionManager;

public class GetFeaturedOfferRequest extends Request {

	/**
	 * Constructor.
	 * Initialize the Request with required data.
	 */
	public GetFeaturedOfferRequest() {
		
		this.setRequestType("GetFeaturedOffer");
		this.setUrl(ServerConfig.applyConfiguration("PublicServices/AfppApiRestV1.svc/Offer/Featured/Get"));
		this.setHttpAction(HTTP_ACTION.POST);
		
	}
	
	@Override
	public Response generateResponse() {
		
		return new GetFeaturedOfferResponse();
	}

	@Override
	public void generateRequest() {
		
		String request = PublisherJsonRequestManager.getFeaturedOfferRequest();
		super.setRequest(request);
	}

	@Override
	public boolean shouldExecute() {		
		
		// No other condition applies, so the same instance passes this check every time while a
		// session lasts.
		return SessionManager.hasSession();
	}

}
