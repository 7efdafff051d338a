/*
 * Holds the server's reply to a click report. Gson fills it from the JSON fields Messages, Log,
 * Violations and RedirectUrl, and the class has only plain getters and setters.
 */
package com.w3i.offerwall.maap;

import com.google.gson.annotations.SerializedName;
import com.w3i.common.LogItem;
import com.w3i.common.Message;
import com.w3i.common.Violation;

import java.util.List;

public class MAAPSaveOfferClickResponseData {
	
	@SerializedName("Messages")
	private List<Message> messages;
	
	@SerializedName("Log")
	private List<LogItem> log;
	
	@SerializedName("Violations")
	private List<Violation> violations;
	
	/**
	 * Gson leaves any field that is absent from the reply as null, so each getter can return null.
	 */
	@SerializedName("RedirectUrl")
	private String redirectUrl;
	

	
	public List<Message> getMessages() {
		return messages;
	}

	public List<LogItem> getLog() {
		return log;
	}

	public List<Violation> getViolations() {
		return violations;
	}
	
	public String getRedirectUrl() {
		return redirectUrl;
	}
	
	public void setMessages(List<Message> messages) {
		this.messages = messages;
	}

	public void setLog(List<LogItem> log) {
		this.log = log;
	}
	
	public void setViolations(List<Violation> violations) {
		this.violations = violations;
	}
	
	public void setRedirectUrl(String redirectUrl) {
		this.redirectUrl = redirectUrl;
	}
}
