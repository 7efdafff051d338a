/*
 * Reads campaign settings from the JSONWrapper passed in, one key per getter; nothing is cached,
 * so each call looks the key up again in the wrapped data.
 */
package com.belriza.api.model;

import com.belriza.util.JSONWrapper;

/**
 * Contains information about the campaign that an app is playing under.
 *
 */
public class CampaignInfo {

    private JSONWrapper mData;


    public CampaignInfo(JSONWrapper data) {
        mData = data;
    }


    public long getCampaignId() {
        return mData.getLong("campaign_id");
    }


    /**
     * A missing duration reads as 0; close_delay below uses the same fallback.
     */
    public int getDuration() {
        return mData.getInt("duration", 0);
    }


    public String getStore() {
        return mData.getString("store");
    }


    public String getStoreId() {
        return mData.getString("store_id");
    }


    public String getSuccessURL() {
        return mData.getString("success_url");
    }


    public String getFailureURL() {
        return mData.getString("failure_url");
    }


    /**
     * A missing key yields true, so creatives count as tappable unless the server says otherwise;
     * display_brand and display_store_button follow the same default.
     */
    public boolean isTappableCreative() {
        return mData.getBoolean("tappable_creative", true);
    }


    public int getCloseDelay() {
        return mData.getInt("close_delay", 0);
    }


    public boolean shouldDisplayBrand() {
        return mData.getBoolean("display_brand", true);
    }


    public boolean shouldDisplayStoreButton() {
        return mData.getBoolean("display_store_button", true);
    }

}
