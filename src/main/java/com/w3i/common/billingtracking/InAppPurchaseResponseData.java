package com.w3i.common.billingtracking;

import java.util.List;

import com.google.gson.annotations.SerializedName;
import com.w3i.common.LogItem;
import com.w3i.common.Message;
import com.w3i.common.Violation;

/**
 * Gson target for the InAppPurchase reply; a missing IsSuccessful counts as not successful.
 */
public class InAppPurchaseResponseData {
	/**
	 * Boxed so that a missing key stays null; isSuccessful() treats null as false.
	 */
	@SerializedName("IsSuccessful")
	private Boolean isSuccessful;

	@SerializedName("Messages")
	private List<Message> messages;

	@SerializedName("Violations")
	private List<Violation> violations;

	@SerializedName("Log")
	private List<LogItem> log;

	public boolean isSuccessful() {
		return isSuccessful != null && isSuccessful.booleanValue();
	}
}
