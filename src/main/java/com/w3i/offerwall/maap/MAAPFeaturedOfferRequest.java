/*
 * Builds a POST request for the MAAP featured-offer service path. The JSON body comes from
 * PublisherJsonRequestManager, and replies are parsed into a MAAPFeaturedOfferResponse. The
 * request runs only while SessionManager reports an open session.
 */
package com.w3i.offerwall.maap;

import com.w3i.common.Request;
import com.w3i.common.Response;
import com.w3i.common.ServerConfig;
import com.w3i.offerwall.manager.PublisherJsonRequestManager;
import com.w3i.offerwall.manager.SessionManager;

/**
 * Server request for the MAAP featured offer.
 * 
 */
public class MAAPFeaturedOfferRequest extends Request {

	public MAAPFeaturedOfferRequest() {
		setUrl(ServerConfig.applyConfiguration("PublicServices/MaapApiRestV1.svc/Offer/Featured/Get"));
		setRequestType("MAAPFeaturedOffer");
		setHttpAction(Request.HTTP_ACTION.POST);
	}
	
	@Override
	public Response generateResponse() {
		return new MAAPFeaturedOfferResponse();
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.w3i.common.Request#generateRequest()
	 */
	@Override
	public void generateRequest() {
		String jsonRequest = PublisherJsonRequestManager.getMAAPFeaturedOfferBody();
		// When the body builder returns null, setRequest is skipped entirely.
		if (jsonRequest != null) {
			setRequest(jsonRequest);
		}
	}

	@Override
	public boolean shouldExecute() {
		return SessionManager.hasSession();
	}
}
