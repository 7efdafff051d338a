/*
 * Posts a query for qualified CTA offers tied to one offer id. setOfferId stores the id and arms
 * the request, and generateRequest serialises that id into the JSON body. shouldExecute also
 * requires a live session.
 */
package com.w3i.offerwall.communication.requests;

import com.w3i.common.Request;
import com.w3i.common.Response;
import com.w3i.common.ServerConfig;
import com.w3i.offerwall.communication.responses.GetCTAOffersResponse;
import com.w3i.offerwall.manager.PublisherJsonRequestManager;
import com.w3i.offerwall.manager.SessionManager;

public class GetCTAOffersRequest extends Request {

	private boolean shouldExecute = false;
	/**
	 * Defaults to 0 until setOfferId is called; generateRequest uses it as is, but shouldExecute
	 * stays false until then.
	 */
	private long offerId;
	
	public GetCTAOffersRequest() {
		setHttpAction(HTTP_ACTION.POST);
		setRequestType("GetCTAOffers");
		setUrl(ServerConfig.applyConfiguration("PublicServices/CtaApiRestV1.svc/Offer/Qualified/Get"));		
	}
	
	public Response generateResponse() {		
		return new GetCTAOffersResponse();		
	}

	@Override
	public void generateRequest() {
		
		String request = PublisherJsonRequestManager.getCTAOffersBody(offerId);
		this.setRequest(request);
		
	}

	@Override
	public boolean shouldExecute() {
		return (SessionManager.hasSession() ? shouldExecute : false);
	}
	
	public void setOfferId(long id) {
		this.offerId = id;
		this.shouldExecute = true;
		
	}

}
