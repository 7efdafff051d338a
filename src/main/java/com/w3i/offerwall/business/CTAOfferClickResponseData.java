package com.w3i.offerwall.business;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to a CTA offer click: where the user goes next.
 */
public class CTAOfferClickResponseData {

	/**
	 * Null when the reply has no RedirectUrl; the handler then does nothing.
	 */
	@SerializedName("RedirectUrl")
	private String redirectUrl;

	public String getRedirectUrl() {
		return redirectUrl;
	}
}
