/*
 * Carries the session and two balance timestamps, serialized by Gson under the keys Session,
 * BalanceDateTime and PreviousBalanceDateTime. Each field is declared next to its accessors.
 */
package com.w3i.offerwall.business;

import com.google.gson.annotations.SerializedName;

public class GetDeviceBalanceRequestData {

	@SerializedName("Session")
	private Session session;

	public Session getSession() {
		return session;
	}

	public void setSession(Session session) {
		this.session = session;
	}

	/**
	 * Both timestamps are plain strings with no format check, so callers must supply the format
	 * the server expects.
	 */
	@SerializedName("BalanceDateTime")
	private String balanceDateTime;

	public String getBalanceDateTime() {
		return this.balanceDateTime;
	}

	public void setBalanceDateTime(String balanceDateTime) {
		this.balanceDateTime = balanceDateTime;
	}

	@SerializedName("PreviousBalanceDateTime")
	private String previousBalanceDateTime;

	public String getPreviousBalanceDateTime() {
		return this.previousBalanceDateTime;
	}

	public void setPreviousBalanceDateTime(String previousBalanceDateTime) {
		this.previousBalanceDateTime = previousBalanceDateTime;
	}
}
