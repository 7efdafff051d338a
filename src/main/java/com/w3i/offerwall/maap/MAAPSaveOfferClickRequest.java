/*
 * Builds the POST request that reports a click on a non-incented offer to the server. The body is
 * built from the offer passed to setOffer, so setOffer has to be called before generateRequest.
 * shouldExecute lets the request run only while a session exists.
 */
package com.w3i.offerwall.maap;

import com.w3i.common.Request;
import com.w3i.common.Response;
import com.w3i.common.ServerConfig;
import com.w3i.offerwall.business.OfferBasic;
import com.w3i.offerwall.manager.PublisherJsonRequestManager;
import com.w3i.offerwall.manager.SessionManager;

public class MAAPSaveOfferClickRequest extends Request {
	
	private OfferBasic offer;
	// we don't need a response, but we still have to provide a response object
	public MAAPSaveOfferClickRequest() {
		super();
		
		setUrl(ServerConfig.applyConfiguration("PublicServices/MaapApiRestV1.svc/Device/Offer/Click/Put"));
		setRequestType("MAAPSaveOfferClick");
		setHttpAction(HTTP_ACTION.POST);
	}
	
	@Override
	public Response generateResponse() {
		return new MAAPSaveOfferClickResponse();
	}
	
	@Override
	public void generateRequest() {
		String body = PublisherJsonRequestManager.getMAAPSaveOfferClickBody(offer);
		// When the body builder returns null, setRequest is skipped and no body is set here.
		if (body != null) {
			setRequest( body );
		}
	}
	
	@Override
	public boolean shouldExecute() {
		return SessionManager.hasSession();
	}
	
	public void setOffer(OfferBasic offer) {
		this.offer = offer;
	}
}
