package com.w3i.advertiser;

import com.google.gson.annotations.SerializedName;
import com.w3i.common.UDIDs;

/**
 * Gson body for the ActionTaken request; the hacked flag goes as a string here.
 */
public class ActionTakenRequestData {

	/**
	 * Boxed, so until setActionId runs the field is null, and Gson leaves null fields out by
	 * default.
	 */
	@SerializedName("ActionId")
	private Integer actionId;

	/**
	 * A string here, while AppWasRunV2RequestData sends the same flag as a boolean.
	 */
	@SerializedName("IsHacked")
	private String isHacked;

	@SerializedName("UDIDs")
	private UDIDs udids;

	public void setActionId(int actionId) {
		this.actionId = Integer.valueOf(actionId);
	}

	public void setIsHacked(String isHacked) {
		this.isHacked = isHacked;
	}

	public void setUdids(UDIDs udids) {
		this.udids = udids;
	}
}
