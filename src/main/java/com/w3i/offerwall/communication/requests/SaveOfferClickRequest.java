/*
 * Posts a click on a regular offer to a configured endpoint. generateRequest has a side effect: it
 * first records the offer as the selected one in the OfferManager singleton, then serialises it
 * into the body. The request is meant to run only with a session and a non-null offer.
 */
package com.w3i.offerwall.communication.requests;

import com.w3i.common.Request;
import com.w3i.common.Response;
import com.w3i.common.ServerConfig;
import com.w3i.offerwall.business.OfferBasic;
import com.w3i.offerwall.communication.responses.SaveOfferClickResponse;
import com.w3i.offerwall.manager.OfferManager;
import com.w3i.offerwall.manager.PublisherJsonRequestManager;
import com.w3i.offerwall.manager.SessionManager;

public class SaveOfferClickRequest extends Request {
	
	private OfferBasic offer;
	
	public SaveOfferClickRequest() {
		
		setRequestType("SaveOfferClick");
		setHttpAction(HTTP_ACTION.POST);
		setUrl(ServerConfig.applyConfiguration("PublicServices/AfppApiRestV1.svc/Device/Offer/Click/Put"));
	}
	
	@Override
	public Response generateResponse() {

		return new SaveOfferClickResponse();
	}

	@Override
	public void generateRequest() {
		
		/*
		 * Mark this offer as the selected one
		 */
		OfferManager.getInstance().setSelectedOffer(offer);
		
		String request = PublisherJsonRequestManager.getSaveOfferClickRequest(offer);
		setRequest(request);
		
	}
	
	public void setOffer(OfferBasic offer) { 
		this.offer = offer;
	}

	@Override
	public boolean shouldExecute() {
		
		// This checks the offer itself rather than a flag, so passing null to setOffer makes the
		// request ineligible again.
		return (SessionManager.hasSession() && this.offer != null);
	}

}
