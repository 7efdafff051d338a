/*
 * Posts a query for the device's available currency balance to a configured endpoint. The body
 * comes from PublisherJsonRequestManager with no per-request input, and the request is ready
 * whenever a session exists. The listener, Android context and showMessages flag are only stored
 * and returned through getters; none of them affects the body or the decision to run.
 */
package com.w3i.offerwall.communication.requests;

import android.content.Context;

import com.w3i.common.Request;
import com.w3i.common.Response;
import com.w3i.common.ServerConfig;
import com.w3i.offerwall.W3iListener;
import com.w3i.offerwall.communication.responses.GetDeviceBalanceResponse;
import com.w3i.offerwall.manager.PublisherJsonRequestManager;
import com.w3i.offerwall.manager.SessionManager;

public class GetDeviceBalanceRequest extends Request {	
	
	private W3iListener currencyListener;
	private Context context; 
	/**
	 * Defaults to true; only setShowMessages changes it.
	 */
	private boolean showMessages = true;
	
	public GetDeviceBalanceRequest() {
		
		setRequestType("GetDeviceBalance");
		setHttpAction(HTTP_ACTION.POST);
		setUrl(ServerConfig.applyConfiguration("PublicServices/AfppApiRestV1.svc/Device/Balance/Available/Get"));
	}
	
	public Response generateResponse() {
		
		return new GetDeviceBalanceResponse();
		
	}

	@Override
	public void generateRequest() {
	
		String request = PublisherJsonRequestManager.getAvailableDeviceBalanceRequest();
		super.setRequest(request);

	}
	

	public boolean shouldExecute() {

		return SessionManager.hasSession();
	}
	
	/**
	 * Set the currency listener
	 * 
	 * @param listener The W3iListener kept with this request
	 */
	public void setCurencyListener(W3iListener listener) { 
		this.currencyListener = listener;
	}
	
	public W3iListener getCurrencyListener() { 
		return this.currencyListener;
	}
	
	/**
	 * The Context is kept by reference for as long as this request object lives.
	 */
	public void setContext(Context context) { 
		this.context = context;
	}
	
	public Context getContext() { 
		return context; 
	}
	
	public void setShowMessages(boolean show) { 
		this.showMessages = show;
	}

	public boolean getShowMessages() { 
		return this.showMessages;
	}

	
}
