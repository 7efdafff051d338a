/*
 * Gson-mapped reply of the V2 app-run call. The annotations bind the JSON keys to the fields, and
 * the boxed Longs let an absent device or session id read as null.
 */
package com.w3i.advertiser;

import com.google.gson.annotations.SerializedName;

public class AppWasRunV2ResponseData {

	@SerializedName("W3iDeviceId")
	private Long deviceId;

	@SerializedName("AdvertiserSessionId")
	private Long advertiserSessionId;

	@SerializedName("MediaBuyConversionUrl")
	private String mediaBuyURL;

	public Long getAdvertiserSessionId() {
		return advertiserSessionId;
	}

	public void setAdvertiserSessionId(Long advertiserSessionId) {
		this.advertiserSessionId = advertiserSessionId;
	}

	public Long getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(Long deviceId) {
		this.deviceId = deviceId;
	}

	public String getMediaBuyURL() {
		return mediaBuyURL;
	}

	public void setMediaBuyURL(String mediaBuyURL) {
		this.mediaBuyURL = mediaBuyURL;
	}

}
