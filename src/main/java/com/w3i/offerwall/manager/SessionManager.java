package com.w3i.offerwall.manager;

import com.w3i.advertiser.AdvertiserSessionManager;
import com.w3i.offerwall.business.Session;
import com.w3i.offerwall.communication.ServerRequestManager;

/**
 * The publisher session. Its id lives in AdvertiserSessionManager, which the purchase tracking
 * body reads too; an id below 1 means no session. Set on the task thread, read on the UI thread.
 */
public class SessionManager {

	/**
	 * Volatile because these are written on the task thread and read on the thread that builds the
	 * next CreateSession body.
	 */
	private static volatile Long previousSessionId = null;
	private static volatile String previousSessionEndTime = null;

	private SessionManager() {
	}

	public static boolean hasSession() {
		return AdvertiserSessionManager.hasPublisherSession();
	}

	public static long getSessionId() {
		// 0 when there is no session.
		return hasSession() ? AdvertiserSessionManager.getPublisherSession() : 0;
	}

	/** The session for a request body, or null without one. */
	public static Session getSession() {
		if (!hasSession()) {
			return null;
		}
		Session session = new Session();
		session.setSessionId(getSessionId());
		return session;
	}

	public static void setSession(Session session) {
		// A null session clears the publisher session in AdvertiserSessionManager.
		AdvertiserSessionManager.setPublisherSession(session == null ? null : session.getSessionId());
	}

	/** Ends the session here; its id and end time go into the next CreateSession body. */
	public static void clearSession() {
		// Only a held session is recorded, so a second clear keeps the first session's id and end
		// time.
		if (hasSession()) {
			previousSessionId = getSessionId();
			// Milliseconds since the epoch inside /Date(...)/. For example, one second after the
			// epoch gives "/Date(1000)/".
			previousSessionEndTime = "/Date(" + System.currentTimeMillis() + ")/";
		}
		setSession(null);
	}

	/**
	 * Opens a session unless one is held. A held session may be waiting for its delayed
	 * EndSession, which ServerRequestManager.createSession would cancel.
	 */
	public static void createSession() {
		if (!hasSession()) {
			ServerRequestManager.getInstance().createSession();
		}
	}

	public static Long getPreviousSessionId() {
		return previousSessionId;
	}

	public static String getPreviousSessionEndTime() {
		return previousSessionEndTime;
	}
}
