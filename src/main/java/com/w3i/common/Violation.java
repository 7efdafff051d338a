package com.w3i.common;

import com.google.gson.annotations.SerializedName;

/**
 * A rule the server says a request broke; keys as in JsonRequestConstants.Violation.
 */
public class Violation {
	@SerializedName("Type")
	private String type = null;

	@SerializedName("Entity")
	private String entity = null;

	@SerializedName("Message")
	private String message = null;

	/**
	 * These getters return null when the reply leaves the key out.
	 */
	public String getEntity() {
		return entity;
	}

	public String getMessage() {
		return message;
	}
}
