/*
 * Callback that receives a single String result through onTaskCompleted.
 */
package com.w3i.common;

public interface OnTaskCompletedListener {
	public void onTaskCompleted(String result);
}
