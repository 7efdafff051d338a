/*
 * Holds the server's reply to an offer-click save, filled by Gson. The reply carries violations
 * and messages, a redirect URL, short and full conversion messages, and video and action URLs.
 * Every field starts as null, so any key missing from the JSON stays null. Callers must null-check
 * the lists and URLs before use.
 */
package com.w3i.offerwall.business;

import com.google.gson.annotations.SerializedName;
import com.w3i.common.Message;
import com.w3i.common.Violation;

import java.util.List;

public class SaveOfferClickResponseData {

	@SerializedName("Violations")
	private List<Violation> violations = null;

	@SerializedName("Messages")
	private List<Message> messages = null;
	
	/**
	 * The JSON key casing differs from the field name, so renaming the field is safe only while
	 * the annotation keeps "RedirectUrl".
	 */
	@SerializedName("RedirectUrl")
	private String redirectURL = null;

	/**
	 * Filled by Gson.
	 */
	@SerializedName("FullConversionActionMessage")
	private String fullConversionMessage = null;

	/**
	 * Uses the same key as OfferBasic's short message, so a click reply can carry a message to
	 * show in place of the offer's own.
	 */
	@SerializedName("ShortConversionActionMessage")
	private String shortConversionMessage = null;
	
	@SerializedName("VideoUrl")
	private String videoUrl = null;
	
	@SerializedName("ActionUrl")
	private String actionUrl = null;

	/**
	 * 
	 * @return
	 * The violations
	 */
	public List<Violation> getViolations() {
		return violations;
	}

	/**
	 * 
	 * @param violations The Violations
	 */
	public void setViolations(List<Violation> violations) {
		this.violations = violations;
	}

	/**
	 * 
	 * @return
	 * The messages
	 */
	public List<Message> getMessages() {
		return messages;
	}

	/**
	 * 
	 * @param messages The Messages
	 */
	public void setMessages(List<Message> messages) {
		this.messages = messages;
	}

	/**
	 * @return the fullConversionMessage
	 */
	public String getFullConversionMessage() {
		return fullConversionMessage;
	}

	/**
	 * @param mFullConversionMessage the fullConversionMessage to set
	 */
	public void setFullConversionMessage(String mFullConversionMessage) {
		this.fullConversionMessage = mFullConversionMessage;
	}

	/**
	 * @return the shortConversionMessage
	 */
	public String getShortConversionMessage() {
		return shortConversionMessage;
	}

	/**
	 * @param mShortConversionMessage the shortConversionMessage to set
	 */
	public void setShortConversionMessage(String mShortConversionMessage) {
		this.shortConversionMessage = mShortConversionMessage;
	}

	/**
	 * @return the redirectURL
	 */
	public String getRedirectURL() {
		return redirectURL;
	}

	/**
	 * @param mRedirectURL the redirectURL to set
	 */
	public void setRedirectURL(String mRedirectURL) {
		this.redirectURL = mRedirectURL;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public String getActionUrl() {
		return actionUrl;
	}

	/**
	 * Only sets the field; nothing here checks that the value is a well-formed URL.
	 */
	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
		
	}
	
	public void setActionUrl(String actionUrl) {
		this.actionUrl = actionUrl;
		
	}
}
