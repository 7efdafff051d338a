package com.w3i.offerwall.business;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply to the CTA offers call: the call-to-action offers of one parent offer.
 */
public class GetCTAOffersResponseData {

	/**
	 * Null when the key is missing, which the handler reports as failure.
	 */
	@SerializedName("Offers")
	private List<CTAOffer> offers = null;

	public List<CTAOffer> getOffers() {
		return offers;
	}
}
