package com.w3i.offerwall.manager;

/**
 * Guards against a double tap: an offer click disables clicks until its flow has ended.
 */
public class OfferClickManager {

	/**
	 * Volatile so that a change made on one thread is seen at once by a check on another.
	 */
	private static volatile boolean clickDisabled = false;

	private OfferClickManager() {
	}

	public static boolean isClickDisabled() {
		return clickDisabled;
	}

	public static void disableClick() {
		clickDisabled = true;
	}

	public static void enableClick() {
		clickDisabled = false;
	}
}
