package com.w3i.advertiser;

/**
 * Told whether an app-run or action-taken call reached the server and was accepted.
 */
public interface W3iAdvertiser {
	/**
	 * Callers get only this flag, with no status code or body.
	 */
	public void onActionComplete(boolean success);
}
