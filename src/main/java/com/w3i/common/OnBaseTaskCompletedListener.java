/*
 * Callback that receives a single int value through taskCompleted.
 */
package com.w3i.common;

public interface OnBaseTaskCompletedListener {
	public void taskCompleted(int value);
}
