package com.w3i.offerwall.manager;

import com.w3i.common.Log;
import com.w3i.offerwall.business.GetDeviceBalanceResponseData;

public class CurrencyRedemptionManager {

	/**
	 * In-memory balance from setDeviceBalance; null until set, and preferred over the stored copy.
	 */
	private GetDeviceBalanceResponseData spinstance;
	
	private SharedPreferenceManager spm;
	
	public CurrencyRedemptionManager()
	{
		spinstance = null;
		spm = new SharedPreferenceManager();
	}
	
	/**
	 * Stores the latest GetDeviceBalanceResponseData object.
	 */
	public void setDeviceBalance(GetDeviceBalanceResponseData r)
	{
		spinstance = r;
	}
	
	public GetDeviceBalanceResponseData getDeviceBalance()
	{
		return spinstance;
	}
	/**
	 * Gets the stored device balance as a GetDeviceBalanceResponseData object.
	 */
	public GetDeviceBalanceResponseData getDeviceBalanceObject()
	{
		// The stored JSON is parsed again on every call; no stored response yields null.
		String response = spm.getAvailableBalanceResponse();

		Log.d("Stored Response: " + response);

		GetDeviceBalanceResponseData gdb = null;

		if (response != null) {
			gdb = JsonParserFactory.getAvailableDeviceBalance(response);
		}
		
		return gdb;
	}
	
	public String getBalanceDateTime()
	{
		GetDeviceBalanceResponseData gbd = getDeviceBalance();
		
		if(gbd == null)
		{
			// Falls back to the stored response when nothing has been set in memory.
			gbd = getDeviceBalanceObject();
		}
		
		return (gbd != null)? gbd.getBalanceDateTime() : null;
	}
	/**
	 * Checks to see if there is a current Device Balance cached, returns true if yes and false if no.
	 */
	public boolean hasStoredDeviceBalance()
	{
		// True only if a stored response exists and parses; the in-memory balance is not checked.
		return (getDeviceBalanceObject() != null) ? true : false;
	}
	
	/**
	 * Clears the stored balance information.
	 */
	public void clearStoredDeviceBalance()
	{
		// Only the stored copy is cleared; an in-memory balance still answers getBalanceDateTime.
		spm.clearStoredDeviceBalance();
	}
}
