package com.w3i.offerwall.listeners;

import com.w3i.offerwall.enums.W3iSDKResult;

/**
 * Receives a W3iSDKResult together with one of the TYPE_ action codes defined in W3iSDKResult.
 */
public interface OnW3iSDKResult {

	/**
	 * Callback for the different actions triggered
	 * 
	 * @param result
	 *            {@link W3iSDKResult}
	 * @param actionType
	 *            {@link Integer}
	 */
	public void onResult(W3iSDKResult result, Integer actionType);

}
