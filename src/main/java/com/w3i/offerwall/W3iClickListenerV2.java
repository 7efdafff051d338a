package com.w3i.offerwall;

/**
 * Listen for the onClick messages from an ad that was loaded.
 * <p/>
 */
public interface W3iClickListenerV2 extends W3iClickListenerBase {
    /**
     * Listen for clicks on the ad.
     *
     * @param viewId the id of the ad-containing view that was clicked.
     * @param offerClicked whether an offer was clicked or not
     *
     */
    void onClick(int viewId, boolean offerClicked);
}
