/*
 * Holds the publisher and advertiser session ids in static fields shared across the whole process.
 */
package com.w3i.advertiser;

public class AdvertiserSessionManager {
	private static Long publisherSessionId = null;
	private static Long advertiserSessionId = null;
	
	private AdvertiserSessionManager() {
		
	}
	
	public static void setPublisherSession(Long sessionId) {
		publisherSessionId = sessionId;
	}
	
	public static void setAdvertiserSession(Long sessionId) {
		advertiserSessionId = sessionId;
	}
	
	public static Long getAdvertiserSession() {
		return advertiserSessionId;
	}
	
	public static Long getPublisherSession() {
		return publisherSessionId;
	}
	
	/**
	 * Only ids of 1 or more count as a session; null, 0 or a negative id gives false.
	 */
	public static boolean hasPublisherSession() {
		boolean hasSessionId = false;
		if (publisherSessionId != null) {
			hasSessionId = publisherSessionId.longValue() >= 1;
		}
		return hasSessionId;
	}
	
	public static boolean hasAdvertiserSession() {
		boolean hasSessionId = false;
		if (advertiserSessionId != null) {
			hasSessionId = advertiserSessionId.longValue() >= 1;
		}
		return hasSessionId;
	}
}
