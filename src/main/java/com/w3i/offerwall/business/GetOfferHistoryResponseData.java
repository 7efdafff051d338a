/*
 * Models one offer history entry parsed by Gson. Each field is mapped from a server key by its
 * SerializedName and has a plain getter and setter. Every value is a string except the payout
 * currency, which is a nested PublisherCurrency.
 */
package com.w3i.offerwall.business;

import com.google.gson.annotations.SerializedName;

public class GetOfferHistoryResponseData {

	@SerializedName("Id")
	private String id;

	@SerializedName("DisplayName")
	private String displayName;

	@SerializedName("Status")
	private String status;

	@SerializedName("DisplayStatus")
	private String displayStatus;

	@SerializedName("ClickDateUtc")
	private String clickDate;

	@SerializedName("ShortDesciption")
	private String shortDescription;

	@SerializedName("SmallIconUrl")
	private String smallIconURL;

	/**
	 * The price is kept as a string here, unlike CTAOffer, where PurchasePrice is parsed into a
	 * Double, so no numeric conversion happens when it is read.
	 */
	@SerializedName("PurchasePrice")
	private String purchasePrice;

    /**
     * The field name has an m prefix, but Gson maps it by the DevicePayoutCurrency key, so
     * renaming the field does not change the JSON.
     */
    @SerializedName("DevicePayoutCurrency")
    private PublisherCurrency mDevicePayoutCurrency;

	public String getId() {
		return id;
	}

	public void setId(String mId) {
		this.id = mId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String mDisplayName) {
		this.displayName = mDisplayName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String mStatus) {
		this.status = mStatus;
	}

	public String getDisplayStatus() {
		return displayStatus;
	}

	public void setDisplayStatus(String mDisplayStatus) {
		this.displayStatus = mDisplayStatus;
	}

	public String getClickDate() {
		return clickDate;
	}

	public void setClickDate(String mClickDate) {
		this.clickDate = mClickDate;
	}

	public String getShortDescription() {
		return shortDescription;
	}

	public void setShortDescription(String mShortDescription) {
		this.shortDescription = mShortDescription;
	}

	/**
	 * The icon URL and price accessors use a lowercase letter after get and set (getsmallIconURL,
	 * getpurchasePrice), and callers must use those exact names.
	 */
	public String getsmallIconURL() {
		return smallIconURL;
	}

	public void setsmallIconURL(String mSmallIconURL) {
		this.smallIconURL = mSmallIconURL;
	}

	public String getpurchasePrice() {
		return purchasePrice;
	}

	public void setpurchasePrice(String mpurchasePrice) {
		this.purchasePrice = mpurchasePrice;
	}

    public PublisherCurrency getDevicePayoutCurrency() {
        return mDevicePayoutCurrency;
    }

    public void setDevicePayoutCurrency(PublisherCurrency mDevicePayoutCurrency) {
        this.mDevicePayoutCurrency = mDevicePayoutCurrency;
    }
}
