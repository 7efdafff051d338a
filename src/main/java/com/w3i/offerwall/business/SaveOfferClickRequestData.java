package com.w3i.offerwall.business;

import com.google.gson.annotations.SerializedName;

/**
 * Body of a save-offer-click call; the field names map to the JSON keys given in SerializedName.
 */
public class SaveOfferClickRequestData {
	@SerializedName("Session")
	private Session session;	
	
	@SerializedName("OfferId")
	private Long offerId;

	/**
	 * Expected to hold a PublisherCurrency id string, which is a String here while offerId is a
	 * Long.
	 */
	@SerializedName("PublisherCurrencyId")
	private String publisherCurrencyId;

	/**
	 * @return the session
	 */
	public Session getSession() {
		return session;
	}

	/**
	 * @param session the session to set
	 */
	public void setSession(Session session) {
		this.session = session;
	}

	/**
	 * @return the offerId
	 */
	public Long getOfferId() {
		return offerId;
	}

	/**
	 * @param offerId the offerId to set
	 */
	public void setOfferId(Long offerId) {
		this.offerId = offerId;
	}

	/**
	 * @return the publisherCurrencyId
	 */
	public String getPublisherCurrencyId() {
		return publisherCurrencyId;
	}

	/**
	 * @param publisherCurrencyId the publisherCurrencyId to set
	 */
	public void setPublisherCurrencyId(String publisherCurrencyId) {
		this.publisherCurrencyId = publisherCurrencyId;
	}
	
}
