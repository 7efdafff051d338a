/*
 * Posts a redeem call for the device balance to a configured endpoint. A
 * GetDeviceBalanceResponseData is passed in through setDeviceBalance and serialised into the JSON
 * body by a lazily created PublisherJsonRequestManager. shouldExecute needs a session and stays
 * true until generateRequest finds no balance set.
 */
package com.w3i.offerwall.communication.requests;

import com.w3i.common.Request;
import com.w3i.common.Response;
import com.w3i.common.ServerConfig;
import com.w3i.offerwall.business.GetDeviceBalanceResponseData;
import com.w3i.offerwall.communication.responses.RedeemCurrencyResponse;
import com.w3i.offerwall.manager.PublisherJsonRequestManager;
import com.w3i.offerwall.manager.SessionManager;

public class RedeemCurrencyRequest extends Request {

	
	private GetDeviceBalanceResponseData balance = null;
	/**
	 * Only ever cleared, never set back to true, so one generateRequest call without a balance
	 * disables this instance permanently.
	 */
	private boolean shouldExecute = true;
	private PublisherJsonRequestManager publisherJsonRequestManager;
	
	public RedeemCurrencyRequest() { 
		
		setRequestType("RedeemCurrencyRequest");
		setHttpAction(HTTP_ACTION.POST);
		setUrl(ServerConfig.applyConfiguration("PublicServices/AfppApiRestV1.svc/Device/Balance/Redeem/Put"));
		
	}
	
	@Override
	public Response generateResponse() {

		return new RedeemCurrencyResponse();
	}

	@Override
	public void generateRequest() {
		
		
		if(balance == null) {
			shouldExecute = false;
		} else { 
			if(publisherJsonRequestManager == null)
				publisherJsonRequestManager = new PublisherJsonRequestManager();
			String request = publisherJsonRequestManager.getRedeemCurrencyRequest(balance);
			setRequest(request);
		}
	}
	
	public void setDeviceBalance(GetDeviceBalanceResponseData balance) {
		this.balance = balance; 
	}

	@Override
	public boolean shouldExecute() {
		
		return (SessionManager.hasSession() ? shouldExecute : false);
	}
}
