package com.w3i.offerwall.business;

import com.google.gson.annotations.SerializedName;
import com.w3i.common.Message;
import com.w3i.common.Violation;

import java.util.List;

/**
 * Reply to the qualified-offers call: one page of offers and the number of offers in all pages.
 */
public class GetQualifiedOffersResponseData {

	/**
	 * Null when the key is missing; the handler then adds no offers.
	 */
	@SerializedName("Offers")
	private List<OfferBasic> offers = null;

	/**
	 * Boxed: when absent, the handler uses the number of offers already loaded as the total.
	 */
	@SerializedName("TotalOfferCount")
	private Integer totalOfferCount;

	@SerializedName("Violations")
	private List<Violation> violations = null;

	@SerializedName("Messages")
	private List<Message> messages = null;

	public List<OfferBasic> getOffers() {
		return offers;
	}

	public Integer getTotalOfferCount() {
		return totalOfferCount;
	}

	public List<Violation> getViolations() {
		return violations;
	}

	public List<Message> getMessages() {
		return messages;
	}
}
