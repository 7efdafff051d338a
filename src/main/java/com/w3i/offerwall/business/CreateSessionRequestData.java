/*
 * Carries the fields sent to open a session, serialized by Gson under the key in each
 * SerializedName annotation. All fields are nullable wrappers with plain accessors, so any left
 * unset stay null. The Boolean getters return Boolean rather than boolean, so unboxing an unset
 * flag throws. Only setUdids checks its input.
 */
package com.w3i.offerwall.business;

import com.google.gson.annotations.SerializedName;
import com.w3i.common.UDIDs;

public class CreateSessionRequestData {
	@SerializedName("AppId")
	private Long appId;
  @SerializedName("PublisherUserId")
  private String publisherUserId;
	@SerializedName("OSVersion")
	private String osVersion;
	@SerializedName("PublisherSDKVersion")
	private String publisherSDKVersion;
	@SerializedName("DeviceGenerationInfo")
	private String deviceGenerationInfo;
	@SerializedName("IsHacked")
	private Boolean isHacked;
	@SerializedName("IsOnCellular")
	private Boolean isOnCellular;
	/**
	 * Held as a preformatted string under the key PreviousSessionEndTimeUtc; no date format is
	 * checked here.
	 */
	@SerializedName("PreviousSessionEndTimeUtc")
	private String previousSessionEndTime;
	@SerializedName("PreviousSessionId")
	private Long previousSessionId;
	@SerializedName("IsUsingSdk")
	private Boolean isUsingSDK;
    @SerializedName("UDIDs")
    private UDIDs udids;

    public UDIDs getUdids() {
        return udids;
    }

    /**
     * Throws NullPointerException at the call rather than letting null reach serialization. The
     * field is still null until this setter is called.
     */
    public void setUdids(UDIDs udids) {
        if (udids == null)
            throw new NullPointerException("UDIDs must not be null");
        this.udids = udids;
    }

    public String getDeviceGenerationInfo() {
		return deviceGenerationInfo;
	}

	public void setDeviceGenerationInfo(String deviceGenerationInfo) {
		this.deviceGenerationInfo = deviceGenerationInfo;
	}


	public String getOsVersion() {
		return osVersion;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

    public String getPublisherUserId() {
        return publisherUserId;
    }

    public void setPublisherUserId(String publisherUserId) {
        this.publisherUserId = publisherUserId;
    }


	public String getPublisherSDKVersion() {
		return publisherSDKVersion;
	}

	public void setPublisherSDKVersion(String publisherSDKVersion) {
		this.publisherSDKVersion = publisherSDKVersion;
	}

	public String getPreviousSessionEndTime() {
		return previousSessionEndTime;
	}

	public void setPreviousSessionEndTime(String previousSessionEndTime) {
		this.previousSessionEndTime = previousSessionEndTime;
	}

	public Long getAppId() {
		return appId;
	}

	public void setAppId(Long appId) {
		this.appId = appId;
	}

	public Boolean isHacked() {
		return isHacked;
	}

	public void setHacked(Boolean isHacked) {
		this.isHacked = isHacked;
	}

	public Boolean isOnCellular() {
		return isOnCellular;
	}

	public void setOnCellular(Boolean isOnCellular) {
		this.isOnCellular = isOnCellular;
	}

	public Boolean isUsingSDK() {
		return isUsingSDK;
	}

	public void setUsingSDK(Boolean isUsingSDK) {
		this.isUsingSDK = isUsingSDK;
	}

	public Long getPreviousSessionId() {
		return this.previousSessionId;
	}

	public void setPreviousSessionId(Long previousSessionId) {
		this.previousSessionId = previousSessionId;
	}

}
