/*
 * Callback reporting whether a newly created session is ready and needs cookies.
 */
package com.w3i.offerwall.listeners;

public interface W3iSessionListener {

	public void createSessionCompleted(boolean isSessionReady, boolean needsCookies, long milliseconds);
}
