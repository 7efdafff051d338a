package com.belriza.sdk.ad;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belriza.api.model.AppInfo;
import com.belriza.api.model.CampaignInfo;
import com.belriza.sdk.SessionListener;
import com.belriza.sdk.VoxelAppConfig;
import com.belriza.sdk.VoxelAppView;
import com.belriza.sdk.view.AppDialogView;
import com.belriza.util.RotationUtils;

@TargetApi(Build.VERSION_CODES.ECLAIR)
public class VoxelAppDialogImpl extends Dialog implements SessionListener, VoxelAppDialog {
    public static final String TAG = VoxelAppDialogImpl.class.getSimpleName();

    // State of the session (interpreted by the receiver)
    private VoxelAppDialog.FinishReason mReason;

    // Whether or not the device is orientated landscape view
    private boolean mLandscape;

    // Single view for dialog
    private AppDialogView mAppView;

    // The countdown timer if one is applied
    private AdTimer mAdTimer;

    // Store the app and campaign info
    private CampaignInfo mCampaignInfo;
    private AppInfo mAppInfo;

    // State listener to notify about the session information
    private VoxelAppDialog.StateListener mStateListener;

    public VoxelAppDialogImpl(Context context) {
        super(context);

        // Request no title and a transparent background for the dialog
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The dialog cannot be dismissed by touching outside of it
        setCanceledOnTouchOutside(false);

        // Determine if we're in landscape mode
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // Orientation is fixed here once; the view, sizes and button rules all follow it and are
        // never recomputed on rotation.
        mLandscape = rect.width() > rect.height();

        // Create the dialog's view
        mAppView = new AppDialogView(context, mLandscape);

        // Setup close button listener
        mAppView.getCloseButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopWithReason(VoxelAppDialog.FinishReason.USER_CLOSED);
            }
        });

        // Setup listener for install
        mAppView.getInstallButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopWithReason(VoxelAppDialog.FinishReason.INSTALL_REQUESTED);
            }
        });

        // Listen for session events from the voxel view
        mAppView.getVoxelView().addSessionListener(this);

        // Set all of the proper sizing for the dialog's window and subviews
        configureViews();

        setContentView(mAppView);
    }

    @Override
    public void setAppConfig(int campaignId) {
        mAppView.getVoxelView().setAppConfig(campaignId);
    }

    @Override
    public void setAppConfig(VoxelAppConfig appConfig) {
        mAppView.getVoxelView().setAppConfig(appConfig);
    }

    @Override
    public void setStateListener(VoxelAppDialog.StateListener listener) {
        mStateListener = listener;
    }

    @Override
    public void show() {
        // Playback starts before the window is shown.
        mAppView.getVoxelView().start();

        super.show();
    }

    @Override
    public void onBackPressed() {
        // The default back handling cancels the dialog; the reason is recorded afterward.
        super.onBackPressed();

        stopWithReason(FinishReason.USER_CLOSED);
    }

    /**
     * Configures all of the views needed for the dialog to appear properly
     */
    private void configureViews() {
        // Determine drawable window from the activity
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        // The window takes 82% of the short side and 95% of the long side; for 1080x1920, that is
        // 885x1824.
        float x = 0.82f;
        float y = 0.95f;
        if (mLandscape) {
            x = 0.95f;
            y = 0.82f;
        }

        // Compute the sizes for the different dimensions
        int width = (int) (rect.width() * x);
        int height = (int) (rect.height() * y);

        // The necessary size for the dialog
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(getWindow().getAttributes());
        lp.width = width;
        lp.height = height;
        // Replaces all flags copied above rather than adding to them.
        lp.flags = (WindowManager.LayoutParams.FLAG_DIM_BEHIND |
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(lp);
        getWindow().setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        mAppView.setLayoutParams(params);
    }

    /**
     * Updates the sizes for the specific WebVox dialog provided.
     *
     * @param objectWidth The width of the WebVox object
     * @param objectHeight The height of the WebVox object
     */
    private void	updateViewSize(int objectWidth, int objectHeight) {
        // The aspect ratio of the WebVox
        double objectRatio = objectWidth * 1.0 / objectHeight;

        // Find the size of the board
        VoxelAppView voxelView = mAppView.getVoxelView();
        // The shorter side is treated as width whatever the orientation, so the fit is done in
        // portrait terms and swapped back below for landscape.
        int boardWidth = Math.min(voxelView.getWidth(), voxelView.getHeight());
        int boardHeight = Math.max(voxelView.getWidth(), voxelView.getHeight());

        // Compute the aspect ratio of the space for the voxel
        double boardRatio = boardWidth * 1.0 / boardHeight;

        // Fit the voxel into the available space
        int voxelWidth, voxelHeight;
        // The object is narrower than the board, so height fills the board and width follows the
        // ratio; otherwise width fills it. For example, a 300x600 object on a 400x700 board gives
        // 0.5 < 0.571, so the size is 350x700.
        if (objectRatio < boardRatio) {
            voxelHeight = boardHeight;
            voxelWidth = (int) (voxelHeight * objectRatio);
        } else {
            voxelWidth = boardWidth;
            voxelHeight = (int) (voxelWidth / objectRatio);
        }

        // Leave room for the top bar
        int allowance;
        // In landscape the bar sits beside the content, so its width is the room taken along the
        // long axis.
        if (mLandscape) {
            allowance = mAppView.getTopBar().getWidth();
        } else {
            allowance = mAppView.getTopBar().getHeight();
        }

        // Width and height of the app
        int width = voxelWidth;
        int height = voxelHeight + allowance;

        // Take the current parameters and resize
        ViewGroup.LayoutParams params = mAppView.getLayoutParams();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Width and height swap here because the fit was worked out in portrait terms.
        if (mLandscape) {
            lp.width = height;
            params.width = height;
            lp.height = width;
            params.height = width;
        } else {
            lp.width = width;
            params.width = width;
            lp.height = height;
            params.height = height;
        }

        getWindow().setAttributes(lp);
        mAppView.setLayoutParams(params);
    }

    /**
     * Configures the timer, install and close buttons for the current
     * campaign.
     */
    private void configureControls() {
        // Without campaign info, no timer starts and the install and close buttons stay hidden as
        // created.
        if(mCampaignInfo != null) {
            int rotation = mAppView.getVoxelView().getControlRotation();

            // Zero duration means no timer: the progress container stays hidden and the session
            // ends only by a button, the back key or the view itself.
            if (mCampaignInfo.getDuration() == 0) {
                mAppView.getProgressContainer().setVisibility(View.GONE);
            } else {
                mAppView.getProgressText().setText(Integer.toString(mCampaignInfo.getDuration()));
                RotationUtils.applyRotation(mAppView.getProgressWheel(), rotation);
                RotationUtils.applyRotation(mAppView.getProgressText(), rotation);
                mAppView.getProgressContainer().setVisibility(View.VISIBLE);

                // Show and start the timer for the ad
                mAdTimer = new AdTimer(mCampaignInfo.getDuration() * 1000, 1000);
                mAdTimer.start();
            }

            if(mCampaignInfo.shouldDisplayStoreButton()) {
                RotationUtils.applyRotation(mAppView.getInstallButton(), rotation);
                mAppView.getInstallButton().setVisibility(View.VISIBLE);
            }

            final View closeButton = mAppView.getCloseButton();
            // Close delay 0 shows close at once, a positive value shows it after that many
            // seconds, and a negative value never shows it.
            if (mCampaignInfo.getCloseDelay() == 0) {
                RotationUtils.applyRotation(closeButton, rotation);
                closeButton.setVisibility(View.VISIBLE);
            } else if (mCampaignInfo.getCloseDelay() > 0) {
                // The delayed show still runs if the session has ended before the delay passes.
                closeButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        RotationUtils.applyRotation(closeButton, rotation);
                        closeButton.setVisibility(View.VISIBLE);
                    }
                }, mCampaignInfo.getCloseDelay() * 1000);
            } else if(mCampaignInfo.shouldDisplayStoreButton()) {
                // Without a close button, the install button is moved
                // to the place of the close button
                Button installButton = mAppView.getInstallButton();

                // Move the button to the end of the bar
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) installButton.getLayoutParams();
                if (mLandscape) {
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                } else {
                    params.addRule(RelativeLayout.CENTER_VERTICAL);
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                }
                installButton.setLayoutParams(params);
            }
        }
    }

    /**
     * Launches the app store using the app info to target your specific app
     *
     */
    private void launchAppStore() {
        if (mAppInfo != null) {
            String url = null;

            try {
                if (mCampaignInfo != null) {
                    // If there is a store id, that should be used in priority
                    if (mCampaignInfo.getStoreId() != null) {
                        url = "market://details?id=" + mCampaignInfo.getStoreId();
                    } else if (mCampaignInfo.getSuccessURL() != null) {
                        url = mCampaignInfo.getSuccessURL();
                    }
                }

                // If there is something for the store id, then use that,
                // otherwise, use the bundle id
                if (url == null) {
                    url = "market://details?id=" + mAppInfo.getBundleId();
                }

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // Falls back to the web store URL only when the market link cannot be opened; a
                // successURL that fails also drops to that bundle id URL.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                getContext().startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                // Open the store normally and send the user there
                url = "http://play.google.com/store/apps/details?id=" + mAppInfo.getBundleId();
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        }
    }

    /**
     * Stops the session of this web vox with the given reason.
     */
    protected void stopWithReason(VoxelAppDialog.FinishReason reason) {
        // The timer is cancelled first so that a later onFinish does not overwrite the reason set
        // here.
        if (mAdTimer != null) {
            mAdTimer.cancel();
        }

        // Set the session state
        mReason = reason;

        // Does not dismiss; the view's stop is expected to lead to onSessionFinished, which reads
        // mReason.
        mAppView.getVoxelView().stop();
    }

    /** SessionListener implementation **/

    @Override
    public void onSessionStarted(AppInfo appInfo, CampaignInfo campaignInfo) {
        // The listener hears of the start before the app and campaign info are stored.
        if (mStateListener != null) {
            mStateListener.onSessionStarted();
        }

        // Store the app and campaign info
        mAppInfo = appInfo;
        mCampaignInfo = campaignInfo;

        // Needs a non-null appInfo; the window is resized to the object's aspect before the
        // controls are laid out on it.
        updateViewSize(appInfo.getWidth(), appInfo.getHeight());
        configureControls();
    }

    @Override
    public void onSessionFailed(int statusCode, String reason) {
        if (mStateListener != null) {
            mStateListener.onSessionFinished(FinishReason.FAILED, 0);
        }

        // Begin close procedure
        if (isShowing()) {
            try {
                dismiss();
            } catch (IllegalArgumentException ex) {
                Log.e(TAG, "Exception during dismiss", ex);
            }
        }
    }

    @Override
    public void onSessionFinished() {
        // Left false when no listener is set, so the store can launch by default.
        boolean handled = false;

        if (mStateListener != null) {
            // Notify the current state listener that the session is done
            // and determine if the call to action should be displayed
            handled = mStateListener.onSessionFinished(mReason, 0);
        }

        // Begin close procedure
        if (isShowing()) {
            try {
                dismiss();
            } catch (IllegalArgumentException ex) {
                Log.e(TAG, "Exception during dismiss", ex);
            }
        }

        // When the action wasn't handled, the call-to-action should
        // be automatically launched
        if (!handled && mReason != null && mReason != FinishReason.USER_CLOSED) {
            launchAppStore();
        }
    }

    /**
     * AdTimer counts down the ad duration and updates the progress wheel.
     */
    protected class AdTimer extends CountDownTimer {
        private long duration;

        public AdTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

            this.duration = millisInFuture;
        }

        @Override
        public void onFinish() {
            stopWithReason(FinishReason.TIMER_FINISHED);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Determine the remaining time
            int timeRemaining = (int) (millisUntilFinished / 1000);

            // Fraction of the full duration still left, scaled to a 360-degree wheel; 4000 ms left
            // of 10000 gives 144. The multiply runs on longs, so millisUntilFinished * 360 cannot
            // overflow int first.
            int progress = (int) (millisUntilFinished * 360 / this.duration);

            // Advance the progress wheel
            mAppView.getProgressWheel().setProgress(progress);
            mAppView.getProgressWheel().invalidate();
            mAppView.getProgressText().setText(Integer.toString(timeRemaining));
        }
    }
}
