package com.w3i.offerwall.interfaces;

/**
 * Callbacks raised from the web offerwall for feedback and for closing.
 */
public interface OnWebOfferwallEvent {

	/**
	 * Callback to be called when feedback should be sent.
	 */
	public void sendFeedback();
	
	/**
	 * Callback to be called to close the offerwall.
	 */
	public void closeOfferwall();
}
