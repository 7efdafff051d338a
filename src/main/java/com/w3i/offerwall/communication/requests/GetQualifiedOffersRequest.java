/*
 * Posts a query for qualified offers built from OfferDownloadParams given through
 * setDownloadParams. generateRequest serialises the params into the body. shouldExecute needs both
 * a session and an internal flag that generateRequest clears when no params were given.
 */
package com.w3i.offerwall.communication.requests;

import com.w3i.common.Request;
import com.w3i.common.Response;
import com.w3i.common.ServerConfig;
import com.w3i.offerwall.communication.responses.GetQualifiedOffersResponse;
import com.w3i.offerwall.manager.OfferDownloadParams;
import com.w3i.offerwall.manager.PublisherJsonRequestManager;
import com.w3i.offerwall.manager.SessionManager;

public class GetQualifiedOffersRequest extends Request {

	
	private OfferDownloadParams params = null;
	private boolean shouldExecute = true;

	
	public GetQualifiedOffersRequest() {
		
		setHttpAction(HTTP_ACTION.POST);
		setRequestType("GetQualifiedOffers");
		setUrl(ServerConfig.applyConfiguration("PublicServices/AfppApiRestV1.svc/Offer/Qualified/Get"));		
	}
	
	public Response generateResponse() {
		
		return new GetQualifiedOffersResponse();
	}
	
	public void generateRequest() {
		
		// A null params disables the request instead of sending an empty query; the flag then
		// stays false even if params are set later.
		if(params == null) {
			this.shouldExecute = false;
		} else { 
			String request = PublisherJsonRequestManager.getQualifiedOffersRequest(params);
			setRequest(request);

		}
	}
	
	
	public boolean shouldExecute() {
		
		return (SessionManager.hasSession() ? shouldExecute : false);
	}

	
	public void setDownloadParams(OfferDownloadParams params) {		
				
		this.params = params;
	}





}
