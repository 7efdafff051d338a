package com.w3i.offerwall;

import com.w3i.offerwall.business.Balance;

import java.util.List;

/**
 * Listen for redeemed currencies from an ad.
 * <p/>
 */
public interface W3iCurrencyListenerV2 extends W3iListener {
    /**
     * Listen for redeemed currencies on the ad.
     *
     * @param viewId the id of the view that requested a redeem
     * @param balances the balances that were redeemed
     *
     */
    void onRedeem(String viewId, List<Balance> balances);
}
