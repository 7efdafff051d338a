package com.w3i.offerwall.business;

import com.google.gson.annotations.SerializedName;

/**
 * One currency an offer can pay out in, as read from JSON. Amounts are kept as strings, exactly as
 * received.
 */
public class PublisherCurrency {
	
	@SerializedName("Id")
	private String id;
	
	@SerializedName("ExternalCurrencyId")
	private String currencyId;
	
	@SerializedName("DisplayName")
	private String displayName;
	
	@SerializedName("DevicePayoutAmount")
	private String amount;
	
	@SerializedName("IsDefault")
	private Boolean isDefault;

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param mId the id to set
	 */
	public void setId(String mId) {
		this.id = mId;
	}

	/**
	 * @return the currencyId
	 */
	public String getCurrencyId() {
		return currencyId;
	}

	/**
	 * @param mCurrencyId the currencyId to set
	 */
	public void setCurrencyId(String mCurrencyId) {
		this.currencyId = mCurrencyId;
	}

	/**
	 * @return the displayName
	 */
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * @param mDisplayName the displayName to set
	 */
	public void setDisplayName(String mDisplayName) {
		this.displayName = mDisplayName;
	}

	/**
	 * @return the amount
	 */
	public String getAmount() {
		return amount;
	}

	/**
	 * @param mAmount the amount to set
	 */
	public void setAmount(String mAmount) {
		this.amount = mAmount;
	}

	/**
	 * @return the isDefault
	 */
	public boolean getIsDefault() {
		// Unboxes isDefault, so this throws a NullPointerException when IsDefault was missing from
		// the JSON.
		return isDefault;
	}

	/**
	 * @param mIsDefault the isDefault to set
	 */
	public void setIsDefault(boolean mIsDefault) {
		this.isDefault = mIsDefault;
	}
	
	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object o) {
		boolean retVal = false;
		// Null and non-PublisherCurrency arguments fall through and leave retVal false.
		if (o == null || !(o instanceof PublisherCurrency)) {}
		else {
			PublisherCurrency other = (PublisherCurrency) o;
			retVal =	this.compare(id, other.id) && 
						this.compare(currencyId, other.currencyId) && 
						this.compare(displayName, other.displayName) &&
						this.compare(amount, other.amount) &&
						this.compare(isDefault, other.isDefault);
		}
		return retVal;
	}
	
	/**
	 * Null-safe equality of two values.
	 */
	private boolean compare(Object oMe, Object oOther) {
		return oMe == null ? oOther == null : oMe.equals(oOther);
	}
}
