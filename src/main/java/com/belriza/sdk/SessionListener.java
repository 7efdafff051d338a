/*
 * Receives a session's start, its failure with an int code and message, or its normal finish.
 */
package com.belriza.sdk;

import com.belriza.api.model.AppInfo;
import com.belriza.api.model.CampaignInfo;

public interface SessionListener {
    void onSessionStarted(AppInfo appInfo, CampaignInfo ci);
    void onSessionFailed(int error, String errorMessage);
    void onSessionFinished();
}
