/*
 * Posts an end-of-session call to a configured tracking endpoint. Its body is built in
 * preGenerateRequest, while generateRequest is left empty, and preExecute wipes the local session
 * through SessionManager.clearSession. Because shouldExecute depends on a session existing, any
 * check of it made after preExecute returns false.
 */
package com.w3i.offerwall.communication.requests;

import com.w3i.common.Log;
import com.w3i.common.Request;
import com.w3i.common.Response;
import com.w3i.common.ServerConfig;
import com.w3i.offerwall.communication.responses.EndSessionResponse;
import com.w3i.offerwall.manager.PublisherJsonRequestManager;
import com.w3i.offerwall.manager.SessionManager;

public class EndSessionRequest extends Request {

	
	private PublisherJsonRequestManager requestManager;
	
	public EndSessionRequest() {
		
		super();
		setRequestType("EndSession");
		setUrl(ServerConfig.applyConfiguration("PublicServices/MobileTrackingApiRestV1.svc/Session/End/Put"));		
		setHttpAction(HTTP_ACTION.POST);
		
	}
	
	public Response generateResponse() {
		
		return new EndSessionResponse();
	}		

	
	public void generateRequest() {
	}
	
	public void preGenerateRequest() { 
		
		try { 
			
			if(requestManager == null) {
				requestManager = new PublisherJsonRequestManager();
			}
			String request = requestManager.getEndSessionRequest();
			setRequest(request);

		} catch (Exception e) {
			Log.e("EndSessionRequest: Exception caught while generating request");
		}
		
	}	
	
	public boolean shouldExecute() {
		
		return SessionManager.hasSession();
		
	}
	public void preExecute() {
		
		SessionManager.clearSession();

	}
	
}
