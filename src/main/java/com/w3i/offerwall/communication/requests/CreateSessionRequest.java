/*
 * Posts a request to open a session at a configured tracking endpoint. Its body comes from a
 * PublisherJsonRequestManager built lazily on the first generateRequest call. shouldExecute is
 * true only while SessionManager reports no current session.
 */
package com.w3i.offerwall.communication.requests;

import com.w3i.common.Request;
import com.w3i.common.Response;
import com.w3i.common.ServerConfig;
import com.w3i.offerwall.communication.responses.CreateSessionResponse;
import com.w3i.offerwall.manager.PublisherJsonRequestManager;
import com.w3i.offerwall.manager.SessionManager;

public class CreateSessionRequest extends Request {

	
	private PublisherJsonRequestManager requestManager;
	
	public CreateSessionRequest() { 
		setRequestType("CreateSession");
		setUrl(ServerConfig.applyConfiguration("PublicServices/MobileTrackingApiRestV1.svc/Session/Get"));
		setHttpAction(HTTP_ACTION.POST);	
	}
	
	public void generateRequest() {
				
		// Created once and reused, so repeated generateRequest calls share one manager instance.
		if(requestManager == null) {
			requestManager = new PublisherJsonRequestManager();			
		}
		String requestBody = requestManager.getCreateSessionRequest();
		this.setRequest(requestBody);
	}
	
	
	public Response generateResponse() {
		
		return new CreateSessionResponse();
	}
	
	public boolean shouldExecute() {
		return !SessionManager.hasSession();
	}


}
