package com.w3i.offerwall.business;

import com.google.gson.annotations.SerializedName;
import com.w3i.common.LogItem;
import com.w3i.common.Message;
import com.w3i.common.Violation;

import java.util.List;

/**
 * Parsed reply to a session call. The session id is reached through the nested Session object.
 */
public class SessionResponseData {
	
	@SerializedName("Violations")
	private List<Violation> violations = null;

	@SerializedName("Messages")
	private List<Message> messages = null;

	@SerializedName("Log")
	private List<LogItem> log = null;

	@SerializedName("Session")
	private Session session;
	
	@SerializedName("IsAfppOfferwallEnabled")
	private Boolean offerwallEnabled;

	@SerializedName("W3iDeviceId")
	private String deviceId;
	
	/**
	 * Unboxes the Boolean, so this throws a NullPointerException when IsAfppOfferwallEnabled was
	 * absent from the reply.
	 */
	public boolean isOfferwallEnabled() {
		return offerwallEnabled;
	}

	public void setOfferwallEnabled(boolean offerwallEnabled) {
		this.offerwallEnabled = offerwallEnabled;
	}
	
	/**
	 * @return the log
	 */
	public List<LogItem> getLog() {
		return log;
	}

	/**
	 * @param log the log to set
	 */
	public void setLog(List<LogItem> log) {
		this.log = log;
	}

	/**
	 * @param session the session to set
	 */
	public void setSession(Session session) {
		this.session = session;
	}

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
	 * @return the deviceId
	 */
	public String getDeviceId() {
		return deviceId;
	}

	/**
	 * @param mDeviceId the deviceId to set
	 */
	public void setDeviceId(String mDeviceId) {
		this.deviceId = mDeviceId;
	}
	
	/**
	 * @param mSessionId the sessionId to set
	 */
	public void setSessionId(long mSessionId) {
		// Creates the Session lazily so the id can be set before any session has arrived from the
		// server.
		if (this.session == null) {
			this.session = new Session();
		}
		this.session.setSessionId(mSessionId);
	}
	
	/**
	 * @return the sessionId
	 */
	public long getSessionId() {
		// Reports 0 when there is no session, so 0 cannot be told apart from a real id of 0.
		return this.session == null ? 0: this.session.getSessionId();
	}

	/**
	 * @return the session
	 */
	public Session getSession() {
		return session;
	}
	
	
}
