package com.w3i.offerwall.listeners;

import com.w3i.offerwall.business.CTAOffer;

import java.util.List;

/**
 * Event Listener to be called after completing the process of getting CTA offers.
 * 
 */
public interface OnGetCTAOffersCompletedListener {
	
	/**
	 * Event fired to notify that offers for the given type have been found (or not).
	 * 
	 * @param isSuccessful A <code>boolean</code> flag that indicates if the operation was successfully or not.
	 * @param offers The list of CTA offers.
	 */
	void onCompletion(boolean isSuccessful, List<CTAOffer> offers);
}
