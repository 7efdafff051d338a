package com.w3i.offerwall.business;

import com.google.gson.annotations.SerializedName;

/**
 * One currency balance of the device, as the balance call returns it; amounts stay strings.
 */
public class Balance {

	@SerializedName("Id")
	private String id;

	@SerializedName("ExternalCurrencyId")
	private String externalCurrencyId;

	@SerializedName("DisplayName")
	private String displayName;

	/**
	 * Kept as the server's string and never parsed here, so its number format reaches the caller
	 * unchanged.
	 */
	@SerializedName("Amount")
	private String amount;

	public String getId() {
		return id;
	}

	public String getExternalCurrencyId() {
		return externalCurrencyId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getAmount() {
		return amount;
	}
}
