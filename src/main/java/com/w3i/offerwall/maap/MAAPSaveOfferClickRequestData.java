/*
 * Gson payload for the click report, pairing the current session with the clicked offer's id under
 * the JSON names Session and OfferId.
 */
package com.w3i.offerwall.maap;

import com.google.gson.annotations.SerializedName;
import com.w3i.offerwall.business.Session;

public class MAAPSaveOfferClickRequestData {

	@SerializedName("Session")
	private Session session;
	
	@SerializedName("OfferId")
	private Long offerId;
	
	public Session getSession() {
		return session;
	}
	
	public Long getOfferId() {
		return offerId;
	}
	
	public void setSession(Session session) {
		this.session = session;
	}
	
	public void setOfferId(Long offerId) {
		this.offerId = offerId;
	}
}
