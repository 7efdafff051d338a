package com.w3i.offerwall.listeners;

/**
 * Interface to be called to close the offerwall.
 * 
 */
public interface OnCloseOfferwall {
	/**
	 * Raised when the offerwall should be closed.
	 */
	void closeOfferwall();
}
