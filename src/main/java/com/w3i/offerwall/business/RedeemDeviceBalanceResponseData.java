/*
 * Gson target for the redeem reply. Keys absent from the JSON leave their fields null.
 */
package com.w3i.offerwall.business;

import com.google.gson.annotations.SerializedName;
import com.w3i.common.Message;
import com.w3i.common.Violation;

import java.util.List;

/**
 * Reply to the redeem call.
 */
public class RedeemDeviceBalanceResponseData {

	@SerializedName("Session")
	private Session session;

	@SerializedName("Violations")
	private List<Violation> violations = null;

	@SerializedName("Messages")
	private List<Message> messages = null;

	@SerializedName("ReceiptId")
	private String receiptId;

	@SerializedName("BalanceDateTime")
	private String balanceDateTime;

	/**
	 * Only these two lists are read by handleRedeemCurrency; null means the reply had no such key.
	 */
	public List<Violation> getViolations() {
		return violations;
	}

	public List<Message> getMessages() {
		return messages;
	}
}
