/*
 * Gson target for the balance reply. Each field is filled from the JSON key in its SerializedName,
 * and a key missing from the reply leaves the field null.
 */
package com.w3i.offerwall.business;

import com.google.gson.annotations.SerializedName;
import com.w3i.common.Message;
import com.w3i.common.Violation;

import java.util.List;

/**
 * Reply to the available-balance call; the balances and their date time are what a redeem sends
 * back.
 */
public class GetDeviceBalanceResponseData {

	@SerializedName("Session")
	private Session session;

	@SerializedName("Violations")
	private List<Violation> violations = null;

	@SerializedName("Messages")
	private List<Message> messages = null;

	/**
	 * handleGetDeviceBalance starts a redeem only when this list is non-null and holds at least
	 * one balance.
	 */
	@SerializedName("Balances")
	private List<Balance> balances = null;

	/**
	 * Handed on unchanged when this whole object is passed to the redeem call.
	 */
	@SerializedName("BalanceDateTime")
	private String balanceDateTime;

	@SerializedName("PreviousBalanceDateTime")
	private String previousBalanceDateTime;

	public List<Violation> getViolations() {
		return violations;
	}

	public List<Message> getMessages() {
		return messages;
	}

	public List<Balance> getBalances() {
		return balances;
	}

	public String getBalanceDateTime() {
		return balanceDateTime;
	}
}
