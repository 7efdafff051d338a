/*
 * Stand-in for the Aarki SDK's install-referrer receiver: keeps the referrer in standin.SdkCalls.
 */
package com.aarki;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import standin.SdkCalls;

public class AarkiInstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SdkCalls.add("AarkiInstallReceiver.onReceive", intent.getStringExtra("referrer"));
    }
}
