/*
 * Models the reply to a featured offer request as parsed by Gson. It holds the server's violations
 * and messages, a title and description for a message box, and the full featured offer. Any key
 * missing from the reply leaves its field null.
 */
package com.w3i.offerwall.business;

import com.google.gson.annotations.SerializedName;
import com.w3i.common.Message;
import com.w3i.common.Violation;

import java.util.List;

public class GetFeaturedOfferResponseData {

	@SerializedName("Violations")
	private List<Violation> violations = null;

	@SerializedName("Messages")
	private List<Message> messages = null;

	public List<Violation> getViolations() {
		return violations;
	}

	public void setViolations(List<Violation> violations) {
		this.violations = violations;
	}

	public List<Message> getMessages() {
		return messages;
	}

	public void setMessages(List<Message> messages) {
		this.messages = messages;
	}

	@SerializedName("MessageBoxTitle")
	private String messageBoxTitle;

	@SerializedName("MessageBoxDescription")
	private String messageBoxDescription;

	/**
	 * The offer is nested as an OfferFull object under the key OfferFull. It is null when that key
	 * is missing, so callers must check it before use.
	 */
	@SerializedName("OfferFull")
	private OfferFull offerFull;

	public String getMessageBoxTitle() {
		return messageBoxTitle;
	}

	public void setMessageBoxTitle(String messageBoxTitle) {
		this.messageBoxTitle = messageBoxTitle;
	}

	public String getMessageBoxDescription() {
		return messageBoxDescription;
	}

	public void setMessageBoxDescription(String messageBoxDescription) {
		this.messageBoxDescription = messageBoxDescription;
	}

	public OfferFull getOfferFull() {
		return offerFull;
	}

	public void setOfferFull(OfferFull offerFull) {
		this.offerFull = offerFull;
	}
}
