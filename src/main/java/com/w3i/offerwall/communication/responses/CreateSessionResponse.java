package com.w3i.offerwall.communication.responses;

import com.w3i.common.Response;
import com.w3i.offerwall.business.SessionResponseData;
import com.w3i.offerwall.manager.JsonParserFactory;
import com.w3i.offerwall.manager.SessionManager;

import java.io.InputStream;

/**
 * Reply of the CreateSession request. The session is stored as soon as the body is read, on the
 * task's thread: the request queued behind it checks for a session before the UI thread gets the
 * reply.
 */
public class CreateSessionResponse extends Response {

	public CreateSessionResponse() {
	}

	@Override
	public void setResponse(InputStream inputStream) {
		// super must read the body first; getResponse then returns it as text.
		super.setResponse(inputStream);
		SessionResponseData data = JsonParserFactory.parse(getResponse(), SessionResponseData.class);
		// A body that does not parse, or has no session, stores nothing here; the UI-thread
		// handler deals with it.
		if (data != null && data.getSession() != null) {
			SessionManager.setSession(data.getSession());
		}
	}
}
