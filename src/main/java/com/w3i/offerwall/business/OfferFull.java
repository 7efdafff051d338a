package com.w3i.offerwall.business;

import com.google.gson.annotations.SerializedName;

/**
 * OfferFull contains OfferBasic information and adds an additional URL member carrying the path to the full sized icon image.
 *
 */
public class OfferFull extends OfferBasic {
	
	/**
	 * Filled from the LargeIconUrl JSON key; null when the server leaves it out.
	 */
	@SerializedName("LargeIconUrl")
	private String largeIconUrl;

	/**
	 * @return the largeIconUrl
	 */
	public String getLargeIconUrl() {
		return largeIconUrl;
	}

	/**
	 * @param largeIconUrl the largeIconUrl to set
	 */
	public void setLargeIconUrl(String largeIconUrl) {
		this.largeIconUrl = largeIconUrl;
	}	
}
