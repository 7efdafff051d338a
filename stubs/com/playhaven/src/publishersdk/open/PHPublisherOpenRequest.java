/*
 * Stand-in for the PlayHaven SDK's app-open request: send() keeps the call, with the configured
 * token, in standin.SdkCalls.
 */
package com.playhaven.src.publishersdk.open;

import android.content.Context;

import com.playhaven.src.common.PHConfig;

import standin.SdkCalls;

public class PHPublisherOpenRequest {

    public PHPublisherOpenRequest(Context context) {
    }

    /**
     * Sends nothing, unlike the PlayHaven SDK, which sends the open request to its server.
     */
    public void send() {
        SdkCalls.add("PHPublisherOpenRequest.send", PHConfig.token);
    }
}
