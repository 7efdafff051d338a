/*
 * Holds one server message as three strings. Gson's @SerializedName maps them to the
 * ReferenceName, DisplayName and DisplayText keys, matching JsonRequestConstants.Message. Each
 * stays null until set or deserialized.
 */
package com.w3i.common;

import com.google.gson.annotations.SerializedName;

public class Message {
	@SerializedName("ReferenceName")
	private String referenceName = null;

	@SerializedName("DisplayName")
	private String displayName = null;

	@SerializedName("DisplayText")
	private String displayText = null;

	public void setReferenceName(String referenceName) {
		this.referenceName = referenceName;
	}

	public String getReferenceName() {
		return referenceName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayText(String displayText) {
		this.displayText = displayText;
	}

	public String getDisplayText() {
		return displayText;
	}
}
