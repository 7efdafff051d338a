/*
 * Carries a session id, serialized by Gson under the key SID, for the request that ends a session.
 */
package com.w3i.offerwall.business;

import com.google.gson.annotations.SerializedName;

public class EndSessionRequestData {

	@SerializedName("SID")
	private Long sessionID;

	public Long getSessionID() {
		return sessionID;
	}

	public void setSessionID(Long sessionID) {
		this.sessionID = sessionID;
	}

}
