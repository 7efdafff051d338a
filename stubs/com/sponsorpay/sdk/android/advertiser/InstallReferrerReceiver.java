/*
 * Stand-in for the SponsorPay SDK's install-referrer receiver: keeps the referrer in
 * standin.SdkCalls.
 */
package com.sponsorpay.sdk.android.advertiser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import standin.SdkCalls;

public class InstallReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SdkCalls.add("SponsorPay.InstallReferrerReceiver.onReceive", intent.getStringExtra("referrer"));
    }
}
