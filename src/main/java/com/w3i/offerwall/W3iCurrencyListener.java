package com.w3i.offerwall;

import com.w3i.offerwall.business.Balance;

import java.util.List;

/**
 * Listen for redeemed currencies from an ad.
 * <p/>
 */
public interface W3iCurrencyListener extends W3iListener {
    /**
     * Listen for redeemed currencies on the ad.
     *
     * @param balances the balances that were redeemed
     *
     */
    void onRedeem(List<Balance> balances);
}
