package com.belriza.sdk.ad;

import com.belriza.sdk.VoxelAppConfig;

public interface VoxelAppDialog {
    /**
     * Why a session ended; the dialog skips the store launch for USER_CLOSED and for a null
     * reason, and sends FAILED from the failure path, not the normal finish path.
     */
    public static enum FinishReason {
        TIMER_FINISHED,
        INSTALL_REQUESTED,
        USER_CLOSED,
        FAILED
    }

    /**
     * Receives start and end of a dialog session; the dialog calls it only while a listener is
     * set.
     */
    public static interface StateListener {
        void onSessionStarted();

        /**
         * Notifies the current state listener that the current session is
         * over. The listener will receive a flag indicating whether or not
         * the call to action should be displayed.
         *
         * @param reason The reason for the session ending
         *
         * @return true The call to action should not be automatically displayed
         *
         * @return false The call to action should be automatically displayed
         */
        public boolean onSessionFinished(FinishReason reason, int micropayoutAmount);
    }

    public void show();
    public void setAppConfig(int campaignId);
    public void setAppConfig(VoxelAppConfig appConfig);
    public void setStateListener(StateListener listener);
}
