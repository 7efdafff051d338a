/*
 * Stand-in for Google Analytics v2's install-referrer receiver: keeps the campaign referrer in
 * memory (standin.SdkCalls).
 */
package com.google.analytics.tracking.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import standin.SdkCalls;

public class CampaignTrackingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SdkCalls.add("CampaignTrackingReceiver.onReceive", intent.getStringExtra("referrer"));
    }
}
