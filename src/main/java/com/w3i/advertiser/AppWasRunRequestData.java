package com.w3i.advertiser;

import com.google.gson.annotations.SerializedName;
import com.w3i.common.UDIDs;

/**
 * Gson body for the AppWasRun request; the annotations fix the JSON field names the server
 * expects.
 */
public class AppWasRunRequestData {

	public AppWasRunRequestData() {

	}

	@SerializedName("AppId")
	private Integer appId;

	@SerializedName("IsFirstRun")
	private Boolean isFirstRun;

	@SerializedName("IsHacked")
	private String isHacked;

	@SerializedName("UDIDs")
	private UDIDs udids;

	/**
	 * Gets the app's id.
	 * 
	 * @return the app's id.
	 */
	public int getAppId() {
		// Throws if setAppId was never called, because the field is still null.
		return appId.intValue();
	}

	/**
	 * Sets the app's id.
	 * 
	 * @param appId
	 *            - the app's id
	 */
	public void setAppId(int appId) {
		this.appId = Integer.valueOf(appId);
	}

	/**
	 * Gets whether or not it is the first run.
	 * 
	 * @return whether it is first run or not
	 */
	public boolean isFirstRun() {
		// Throws if setFirstRun was never called.
		return isFirstRun.booleanValue();
	}

	/**
	 * Sets whether it is first run.
	 * 
	 * @param isFirstRun - whether it is first run
	 */
	public void setFirstRun(boolean isFirstRun) {
		this.isFirstRun = Boolean.valueOf(isFirstRun);
	}

	public String getIsHacked() {
		return this.isHacked;
	}

	/**
	 * Sets whether or not the device is hacked.
	 * 
	 * @param isHacked
	 *            - the hacked state as a string
	 */
	public void setIsHacked(String isHacked) {
		this.isHacked = isHacked;
	}

	/**
	 * @return the udids
	 */
	public UDIDs getUdids() {
		return this.udids;
	}

	/**
	 * @param udids
	 *            the udids to set
	 */
	public void setUdids(UDIDs udids) {
		// Rejects null, so the UDIDs field can never be cleared through this setter.
		if (udids == null) {
			throw new NullPointerException("UDIDs must not be null");
		}
		this.udids = udids;
	}
}
