/*
 * Holds the MAAP featured-offer reply in fields that Gson fills from the JSON keys named in each
 * @SerializedName. Besides server messages, violations and log entries, it carries one full offer,
 * a remaining view count, and a message box title and description. Each getter returns the stored
 * reference as is, and a key missing from the JSON leaves its field null.
 */
package com.w3i.offerwall.maap;

import com.google.gson.annotations.SerializedName;
import com.w3i.common.LogItem;
import com.w3i.common.Message;
import com.w3i.common.Violation;
import com.w3i.offerwall.business.OfferFull;

import java.util.List;

/**
 * Server MAAP featured offer response Data.
 * 
 */
public class MAAPFeaturedOfferResponseData {

	/**
	 * Gson matches these exact key names, not the Java field names, so a key renamed on the server
	 * leaves its field null.
	 */
	@SerializedName("Messages")
	private List<Message> messages;

	@SerializedName("Violations")
	private List<Violation> violations;

	@SerializedName("Log")
	private List<LogItem> log;
	
	/**
	 * This is a boxed Long, so a missing count reads as null rather than zero; check it before
	 * unboxing.
	 */
	@SerializedName("RemainingViewCount")
	private Long remainingViewCount;
	
	@SerializedName("OfferFull")
	private OfferFull offerFull;
	
	@SerializedName("MessageBoxTitle")
	private String messageBoxTitle;
	
	@SerializedName("MessageBoxDescription")
	private String messageBoxDescription;

	/**
	 * Returns the messages
	 * 
	 * @return {@link List}
	 */
	public List<Message> getMessages() {
		return messages;
	}

	/**
	 * Returns the violations
	 * 
	 * @return {@link List}
	 */
	public List<Violation> getViolations() {
		return violations;
	}

	/**
	 * Returns the log
	 * 
	 * @return {@link List}
	 */
	public List<LogItem> getLog() {
		return log;
	}

	public Long getRemainingViewCount() {
		return remainingViewCount;
	}
	
	public void setMessages(List<Message> messages) {
		this.messages = messages;
	}

	public void setViolations(List<Violation> violations) {
		this.violations = violations;
	}

	public void setLog(List<LogItem> log) {
		this.log = log;
	}

	public void setRemainingViewCount(Long remainingViewCount) {
		this.remainingViewCount = remainingViewCount;
	}

	public OfferFull getOfferFull() {
		return offerFull;
	}

	public void setOfferFull(OfferFull offerFull) {
		this.offerFull = offerFull;
	}

	public String getMessageBoxTitle() {
		return messageBoxTitle;
	}

	public String getMessageBoxDescription() {
		return messageBoxDescription;
	}

	public void setMessageBoxTitle(String messageBoxTitle) {
		this.messageBoxTitle = messageBoxTitle;
	}

	public void setMessageBoxDescription(String messageBoxDescription) {
		this.messageBoxDescription = messageBoxDescription;
	}
}
