/*
 * Holds the parameters of a complex video offer, mapped from JSON keys by Gson. isComplete checks
 * whether they are enough to proceed.
 */
package com.w3i.offerwall.business;

import com.google.gson.annotations.SerializedName;
import com.w3i.common.Log;

/**
 * Class to hold complex video offer params
 */
public class CVOParams {

    @SerializedName("OfferId")
    private Long offerId;

    @SerializedName("ActionUrl")
    private String actionUrl;

    @SerializedName("CurrencyId")
    private String selectedCurrencyId;

    @SerializedName("VideoUrl")
    private String videoUrl;

    public String getSelectedCurrencyId() {
        return selectedCurrencyId;
    }

    public void setSelectedCurrencyId(String selectedCurrencyId) {
        this.selectedCurrencyId = selectedCurrencyId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public Long getOfferId() {
        return offerId;
    }

    public void setOfferId(Long offerId) {
        this.offerId = offerId;
    }

    /**
     * Checks offerId, then actionUrl, then videoUrl, and stops at the first invalid one: it logs
     * an error and returns false. For example, offerId 0 fails even when both URLs are set. A null
     * currency id only logs a warning and still returns true, so callers must allow
     * getSelectedCurrencyId to return null. Empty URL strings pass, because only null is tested.
     */
    public boolean isComplete() {
        if (offerId == null || offerId < 1L) {
            Log.e("ComplexVideoOffer params: Invalid offerId: " + offerId);
            return false;
        } else if (actionUrl == null) {
            Log.e("ComplexVideoOffer params: Invalid actionUrl: " + actionUrl);
            return false;
        } else if (videoUrl == null) {
            Log.e("ComplexVideoOffer params: Invalid videoUrl: " + videoUrl);
            return false;
        } else if (selectedCurrencyId == null) {
            Log.w("ComplexVideoOffer params: Invalid currencyId: " + selectedCurrencyId
                    + ". The currency awarded from the complex video will not be shown to the user.");
        }
        return true;
    }
}
