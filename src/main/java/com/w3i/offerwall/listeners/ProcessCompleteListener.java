package com.w3i.offerwall.listeners;

/**
 * Completion callback; implementations expect exactly one of the two methods per process.
 */
public interface ProcessCompleteListener {

	/**
	 * Called when Process has ended sucessfully.
	 */
	void onSuccess();
	
	/**
	 * Called when a Process has ended with errors.
	 */
	void onFailure();
}
