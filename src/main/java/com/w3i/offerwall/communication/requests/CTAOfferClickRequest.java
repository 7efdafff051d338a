/*
 * Posts a click on a CTA offer to a fixed configured endpoint. The offer is handed in through
 * setCTAOffer, which also arms the request, and generateRequest turns it into a JSON body.
 * shouldExecute additionally requires a live session.
 */
package com.w3i.offerwall.communication.requests;

import com.w3i.common.Request;
import com.w3i.common.Response;
import com.w3i.common.ServerConfig;
import com.w3i.offerwall.business.CTAOffer;
import com.w3i.offerwall.communication.responses.CTAOfferClickResponse;
import com.w3i.offerwall.manager.PublisherJsonRequestManager;
import com.w3i.offerwall.manager.SessionManager;

public class CTAOfferClickRequest extends Request {
	private CTAOffer offer;
	private boolean shouldExecute = false;

	
	public CTAOfferClickRequest() {
		setHttpAction(HTTP_ACTION.POST);
		setRequestType("CTAOfferClick");
		setUrl(ServerConfig.applyConfiguration("PublicServices/CtaApiRestV1.svc/Device/Offer/Click/Put"));			
	}

	@Override
	public Response generateResponse() {		
		return new CTAOfferClickResponse();
	}

	@Override
	public void generateRequest() {
		String requestBody =  PublisherJsonRequestManager.getCTAOfferClickBody(offer);
		super.setRequest(requestBody);

	}

	@Override
	public boolean shouldExecute() {

		// Both conditions must hold, a session and a prior setCTAOffer call; with no session the
		// flag is ignored.
		return (SessionManager.hasSession() ? shouldExecute : false );
	}

	public void setCTAOffer(CTAOffer offer) {
		this.offer = offer;		
		this.shouldExecute = true;		
	}



}
