package com.w3i.advertiser;

import java.util.Map;

import com.google.gson.annotations.SerializedName;
import com.w3i.common.UDIDs;

/**
 * Gson body for the AppWasRun V2 request; the referral inputs are left out when unset.
 */
public class AppWasRunV2RequestData {

	/**
	 * Every field is boxed or a reference, so any field left unset is null and Gson omits it by
	 * default.
	 */
	@SerializedName("AppId")
	private Integer appId;

	@SerializedName("UDIDs")
	private UDIDs udids;

	@SerializedName("IsHacked")
	private Boolean isHacked;

	@SerializedName("IsFirstRun")
	private Boolean isFirstRun;

	/**
	 * retrieveReferralParams returns null when no params are kept, which keeps this key out of the
	 * body.
	 */
	@SerializedName("AndroidMarketReferralInputs")
	private Map<String, String> inputs;

	public void setAppId(int appId) {
		this.appId = Integer.valueOf(appId);
	}

	public void setUdids(UDIDs udids) {
		this.udids = udids;
	}

	public void setIsHacked(boolean isHacked) {
		this.isHacked = Boolean.valueOf(isHacked);
	}

	public void setIsFirstRun(boolean isFirstRun) {
		this.isFirstRun = Boolean.valueOf(isFirstRun);
	}

	/**
	 * @param inputs
	 *            - the referral params keyed as ReferralReceiver.retrieveReferralParams gives them
	 */
	public void setInputs(Map<String, String> inputs) {
		this.inputs = inputs;
	}
}
