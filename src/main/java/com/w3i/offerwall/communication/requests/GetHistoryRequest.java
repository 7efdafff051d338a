/*
 * Posts a request for the device's offer history, built from HistoryDownloadParams supplied
 * through setParams.
 */
package com.w3i.offerwall.communication.requests;

import com.w3i.common.Request;
import com.w3i.common.Response;
import com.w3i.common.ServerConfig;
import com.w3i.offerwall.communication.responses.GetHistoryResponse;
import com.w3i.offerwall.manager.HistoryDownloadParams;
import com.w3i.offerwall.manager.PublisherJsonRequestManager;
import com.w3i.offerwall.manager.SessionManager;

public class GetHistoryRequest extends Request {


	private HistoryDownloadParams params = null;
	/**
	 * Starts true; only generateRequest can clear it, and nothing here sets it back.
	 */
	private boolean shouldExecute = true;
	
	public GetHistoryRequest() {
		setRequestType("GetHistoryRequest");
		setHttpAction(HTTP_ACTION.POST);
		setUrl(ServerConfig.applyConfiguration("PublicServices/AfppApiRestV1.svc/Device/Offer/History/Get"));
	}
	
	public Response generateResponse() {
		
		return new GetHistoryResponse();
	}

	@Override
	public void generateRequest() {
			
		// With no params the body is left unset and shouldExecute is switched off for good, so
		// generateRequest must run before shouldExecute for this guard to apply, and setting
		// params afterwards does not re-arm it.
		if(params == null) {			
			shouldExecute = false;			
		} else { 
			String request = PublisherJsonRequestManager.getHistoryBody(params);
			setRequest(request);
		}
	}
	
	@Override
	public boolean shouldExecute() {
	
		return (SessionManager.hasSession() ? shouldExecute : false );
	}
	
	public void setParams(HistoryDownloadParams params) { 
		this.params = params;
	}


}
