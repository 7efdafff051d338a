package com.w3i.common;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of a reply's "Log" list; keys as in JsonRequestConstants.Log.
 */
public class LogItem {
	@SerializedName("ReferenceName")
	private String referenceName = null;

	@SerializedName("DisplayName")
	private String displayName = null;

	@SerializedName("DisplayText")
	private String displayText = null;
}
