/*
 * Holds one offer as read by Gson from a server JSON object, with plain accessors for each mapped
 * field. It also tracks which entry of the offer's currency list is selected.
 * selectDefaultCurrency picks an index from the list's default flags, and getSelectedCurrency
 * reads the entry at that index. setSelectedCurrencyIndex can overwrite the index at any time. The
 * payout and price fields are kept as the strings the server sent, with no parsing here.
 */
package com.w3i.offerwall.business;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * OfferBasic contains basic, required information and some helper methods.
 *
 */
public class OfferBasic {

	@SerializedName("Id")
	private Long id;

	@SerializedName("DisplayName")
	private String displayName;

	@SerializedName("SmallIconUrl")
	private String smallIconUrl;

	/**
	 * The payout amount as passed back from the server.
	 */
	@SerializedName("PublisherPayoutAmount")
	private String publisherPayoutAmount;

	@SerializedName("ShortConversionActionMessage")
	private String shortConversionActionMessage;

	@SerializedName("FullConversionActionMessage")
	private String fullConversionActionMessage = null;

	@SerializedName("IsFeatured")
	private Boolean isFeatured;

	@SerializedName("PurchasePrice")
	private String purchasePrice;
	
	@SerializedName("Currencies")
	private List<PublisherCurrency> publisherCurrencies;
	
	/**
	 * Index into publisherCurrencies rather than a currency object, so it can go stale if the list
	 * is replaced through setPublisherCurrencies; getSelectedCurrency guards against that.
	 */
	private int selectedCurrency = 0;
	
	public int getSelectedCurrencyIndex() {
		return selectedCurrency;
	}

	/**
	 * Stores the index without a range check; a negative or too-large value makes
	 * getSelectedCurrency return null instead of throwing.
	 */
	public void setSelectedCurrencyIndex(int mIndex) {
		this.selectedCurrency = mIndex;
	}
	/**
	 * @return the id
	 */
	public Long getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * @return the displayName
	 */
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * @param displayName
	 *            the displayName to set
	 */
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * @return the isFeatured
	 */
	public Boolean isFeatured() {
		return isFeatured;
	}

	/**
	 * @param isFeatured
	 *            the isFeatured to set
	 */
	public void setFeatured(Boolean isFeatured) {
		this.isFeatured = isFeatured;
	}

	/**
	 * @return the smallIconUrl
	 */
	public String getSmallIconUrl() {
		return smallIconUrl;
	}

	/**
	 * @param smallIconUrl
	 *            the smallIconUrl to set
	 */
	public void setSmallIconUrl(String smallIconUrl) {
		this.smallIconUrl = smallIconUrl;
	}

	public String getPurchasePrice() {
		return purchasePrice;
	}

	public void setPurchasePrice(String mPurchasePrice) {
		this.purchasePrice = mPurchasePrice;
	}

	public String getPublisherPayoutAmount() {
		return publisherPayoutAmount;
	}

	public void setPublisherPayoutAmount(String mPublisherPayoutAmount) {
		this.publisherPayoutAmount = mPublisherPayoutAmount;
	}

	public String getShortConversionActionMessage() {
		return shortConversionActionMessage;
	}

	public void setShortConversionActionMessage(
			String mConversionActionMessage) {
		this.shortConversionActionMessage = mConversionActionMessage;
	}

	public String getFullConversionActionMessage() {
		return fullConversionActionMessage;
	}

	public void setFullConversionActionMessage(String mFullConversionActionMessage) {
		this.fullConversionActionMessage = mFullConversionActionMessage;
	}
	
	public List<PublisherCurrency> getPublisherCurrencies() {
		return publisherCurrencies;
	}

	public void setPublisherCurrencies(List<PublisherCurrency> mPublisherCurrencies) {
		this.publisherCurrencies = mPublisherCurrencies;
	}

	/**
	 * Picks the first entry flagged as default. For entries [not default, default, default] the
	 * index becomes 1. With no default, or an empty list, it falls back to 0. A null list leaves
	 * the current index untouched.
	 */
	public void selectDefaultCurrency() {
		if (publisherCurrencies != null) {
			for (int i = 0; i < publisherCurrencies.size(); i++) {
				if ((publisherCurrencies.get(i)).getIsDefault()) {
					selectedCurrency = i;
					return;
				}
			}
			selectedCurrency = 0;
		}
	}
	/**
	 * 
	 * @return the PublisherCurrency that is currently set as selected.
	 */
	public PublisherCurrency getSelectedCurrency() {
		// Both bounds are checked, so an empty list, a null list or a stale index all yield null;
		// callers must handle null.
		if (publisherCurrencies != null && publisherCurrencies.size() > selectedCurrency && selectedCurrency >= 0) {
			return publisherCurrencies.get(selectedCurrency);			
		}
		return null;
	}
	
	public boolean hasFullConvertionActionMessage() {
		// Trimming first means a message made only of spaces counts as absent, as does null.
		return (fullConversionActionMessage != null && 
				!fullConversionActionMessage.trim().equals(""));
	}

}
