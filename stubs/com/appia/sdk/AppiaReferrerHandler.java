/*
 * Stand-in for the Appia SDK's install-referrer receiver: keeps the referrer in standin.SdkCalls.
 */
package com.appia.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import standin.SdkCalls;

public class AppiaReferrerHandler extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SdkCalls.add("AppiaReferrerHandler.onReceive", intent.getStringExtra("referrer"));
    }
}
