package com.w3i.offerwall.manager;

import com.w3i.common.Log;
import com.w3i.offerwall.business.GetDeviceBalanceResponseData;

public class CurrencyRedemptionManager {

	/**
	 * In-memory balance from setDeviceBalance; null until set, and preferred over the stored copy.
	 */
	private GetDeviceBalanceResponseData deviceBalance;
	
	private SharedPreferenceManager spm;
	
	public CurrencyRedemptionManager()
	{
		deviceBalance = null;
		spm = new SharedPreferenceManager();
	}
	
	/**
	 * Stores the latest GetDeviceBalanceResponseData object.
	 */
	public void setDeviceBalance(GetDeviceBalanceResponseData balance)
	{
		deviceBalance = balance;
	}
	
	public GetDeviceBalanceResponseData getDeviceBalance()
	{
		return deviceBalance;
	}
	/**
	 * Gets the stored device balance as a GetDeviceBalanceResponseData object.
	 */
	public GetDeviceBalanceResponseData getDeviceBalanceObject()
	{
		// The stored JSON is parsed again on every call; no stored response yields null.
		String response = spm.getAvailableBalanceResponse();

		Log.d("Stored Response: " + response);

		GetDeviceBalanceResponseData balanceData = null;

		if (response != null) {
			balanceData = JsonParserFactory.getAvailableDeviceBalance(response);
		}
		
		return balanceData;
	}
	
	public String getBalanceDateTime()
	{
		GetDeviceBalanceResponseData balanceData = getDeviceBalance();
		
		if(balanceData == null)
		{
			// Falls back to the stored response when nothing has been set in memory.
			balanceData = getDeviceBalanceObject();
		}
		
		return (balanceData != null)? balanceData.getBalanceDateTime() : null;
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
