package com.w3i.offerwall.business;

import com.google.gson.annotations.SerializedName;

/**
 * The publisher session as the server names it; request bodies carry it as "Session".
 */
public class Session {

	/**
	 * Primitive, so a reply without SessionId leaves 0, not null.
	 */
	@SerializedName("SessionId")
	private long sessionId;

	public Session() {
	}

	public long getSessionId() {
		return sessionId;
	}

	public void setSessionId(long sessionId) {
		this.sessionId = sessionId;
	}
}
