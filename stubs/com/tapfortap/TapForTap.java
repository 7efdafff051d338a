/*
 * Stand-in for the TapForTap ad SDK: keeps the call in standin.SdkCalls.
 */
package com.tapfortap;

import android.content.Context;

import standin.SdkCalls;

public class TapForTap {

    public static void initialize(Context context, String apiKey) {
        SdkCalls.add("TapForTap.initialize", apiKey);
    }
}
