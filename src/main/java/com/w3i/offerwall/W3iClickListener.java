package com.w3i.offerwall;

/**
 * Listen for the onClick messages from an ad.
 * <p/>
 */
public interface W3iClickListener extends W3iClickListenerBase {
    /**
     * Listen for clicks on the ad.
     *
     * @param offerClicked whether an offer was clicked or not
     */
    void onClick(boolean offerClicked);
}
