package com.w3i.offerwall.listeners;

/**
 * Represents the Response's Listener Event.
 */
public interface ResponseListener {

	/**
	 * Represents the event raised when a Response is completed.
	 * 
	 * @param isSuccessful <code>true</code> if the response is sucessfully otherwise, <code>false</code>.
	 */
	void onComplete(boolean isSuccessful);
}
