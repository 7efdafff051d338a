/*
 * Callback that Request.executeListener calls with a success flag and the Response.
 */
package com.w3i.common;

public interface OnRequestCompletedListener {
	public void requestCompleted(boolean success, Response response);
}
