/*
 * Builds the ad dialog's layout in code: a thin bar holding a countdown wheel with its number, an
 * install button and a close button, followed by the area that holds the app view. The landscape
 * flag given at construction picks the axis: in landscape the layout runs horizontally with the
 * bar as a vertical strip on the left, otherwise it runs vertically with the bar across the top.
 * The constructor calls createSubviews once to create and attach every child, and the getters then
 * hand those views to the dialog, which sizes, rotates and reveals them. The progress container
 * and both buttons start hidden.
 */
package com.belriza.sdk.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.todddavies.components.progressbar.ProgressWheel;
import com.belriza.sdk.VoxelAppView;
import com.belriza.util.ResourceHelper;

import java.io.IOException;
import java.io.InputStream;

@TargetApi(Build.VERSION_CODES.ECLAIR)
public class AppDialogView extends LinearLayout {
    // Top bar for the whole thing
    private RelativeLayout mTopBar;

    // Progress wheel for the timer that is nested in the topbar
    private FrameLayout mProgressContainer;
    private ProgressWheel mProgressWheel;

    // Progress text view
    private TextView mProgressText;

    // The install button for when the surface has a call to
    // action
    private Button mInstallButton;

    // The close button for when the surface has a close
    // action
    private Button mCloseButton;

    // The voxel view that holds the actual app
    private VoxelAppView mVoxelView;

    // Scale
    private DisplayMetrics mMetrics;
    /**
     * Read throughout createSubviews, so it must be assigned before that method runs.
     */
    protected boolean mLandscape;

    public AppDialogView(Context context) {
        // Defaults to the portrait layout.
        this(context, false);
    }

    public AppDialogView(Context context, boolean landscape) {
        super(context);

        mLandscape = landscape;
        // Runs after mLandscape is set because every axis and anchor choice below depends on it.
        createSubviews();
    }

    /**
     * Generates the progress bar and all of the necessary views to ensure
     * that the app view dialog is in a valid state.
     */
    protected void createSubviews() {
        // Set the orientation according to the landscape mode
        setOrientation(mLandscape ? HORIZONTAL : VERTICAL);

        // Add the top bar to the view
        mTopBar = new RelativeLayout(getContext());
        // Bar thickness is 35dp on the short side while the long side fills the parent; at density
        // 2.0 this gives (35 * 2.0 + 0.5) truncated, 70 pixels.
        int minDimension = dpToPixels(35);
        int width = mLandscape ? minDimension : LayoutParams.MATCH_PARENT;
        int height = mLandscape ? LayoutParams.MATCH_PARENT : minDimension;
        int padding = dpToPixels(5);

        // Create the layout params for the top bar
        LayoutParams params = new LayoutParams(width, height);
        mTopBar.setLayoutParams(params);

        // Padding goes only along the bar's long axis, keeping the end controls off the edges, and
        // gravity centers children across the bar's thickness.
        if (mLandscape) {
            mTopBar.setPadding(0, padding, 0, padding);
            mTopBar.setGravity(Gravity.CENTER_HORIZONTAL);
        } else {
            mTopBar.setPadding(padding, 0, padding, 0);
            mTopBar.setGravity(Gravity.CENTER_VERTICAL);
        }

        mTopBar.setBackgroundColor(Color.parseColor("#393939"));
        addView(mTopBar);

        mProgressContainer = new FrameLayout(getContext());
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                                                                                      LayoutParams.WRAP_CONTENT );
        // The timer sits at the opposite end of the bar from the close button, which is anchored
        // top in landscape and right in portrait.
        if (mLandscape) {
            containerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else {
            containerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }

        mProgressContainer.setLayoutParams(containerParams);
        // Stays hidden until the dialog shows it for a campaign with a nonzero duration.
        mProgressContainer.setVisibility(View.GONE);
        mTopBar.addView(mProgressContainer);

        // Add in the top bar's progress wheel & text view
        mProgressWheel = new ProgressWheel(getContext());
        int progressWheelSize = dpToPixels(32);
        FrameLayout.LayoutParams wheelParams = new FrameLayout.LayoutParams(progressWheelSize, progressWheelSize);
        wheelParams.gravity = Gravity.CENTER;
        mProgressWheel.setLayoutParams(wheelParams);
        mProgressWheel.setBarLength(dpToPixels(1));
        mProgressWheel.setBarColor(Color.parseColor("#00A5DD"));
        mProgressWheel.setBarWidth(dpToPixels(2));
        mProgressWheel.setRimWidth(dpToPixels(1));
        mProgressWheel.setRimColor(Color.parseColor("#393939"));

        // Create the text portion
        mProgressText = new TextView(getContext());
        FrameLayout.LayoutParams progressTextParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        progressTextParams.gravity = Gravity.CENTER;
        mProgressText.setLayoutParams(progressTextParams);
        mProgressText.setTextColor(Color.parseColor("#FFFFFF"));
        mProgressText.setTextSize(12);

        // The text is added after the wheel so that the FrameLayout draws the number on top of the
        // ring, both centered.
        mProgressContainer.addView(mProgressWheel);
        mProgressContainer.addView(mProgressText);

        // Create the install button (hidden by default)
        mInstallButton = new Button(getContext());
        int installButtonDimension = dpToPixels(26);
        RelativeLayout.LayoutParams installButtonParams = new RelativeLayout.LayoutParams(installButtonDimension, installButtonDimension);
        // Centered in the bar by default; the dialog may add rules to move it to the close
        // button's end when no close button is used.
        installButtonParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mInstallButton.setLayoutParams(installButtonParams);
        mInstallButton.setVisibility(View.GONE);
        mInstallButton.setGravity(Gravity.CENTER);

        // When the icon resource is missing the button keeps its default background; the stream is
        // closed once the bitmap is decoded, and a failure to close is ignored.
        InputStream inputStream = ResourceHelper.getResource("google_play_icon.png");
        if (inputStream != null) {
            BitmapDrawable googlePlayDrawable = new BitmapDrawable(getContext().getResources(), inputStream);
            mInstallButton.setBackgroundDrawable(googlePlayDrawable);
            try {
                inputStream.close();
            } catch (IOException e) {
            }
        }

        mTopBar.addView(mInstallButton);

        // Create the close button
        mCloseButton = new Button(getContext());
        int closeButtonDimension = dpToPixels(30);
        RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(closeButtonDimension, closeButtonDimension);
        // Anchored at the end of the bar away from the progress container.
        closeButtonParams.addRule(mLandscape ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_RIGHT);
        mCloseButton.setLayoutParams(closeButtonParams);
        mCloseButton.setVisibility(View.GONE);
        mCloseButton.setGravity(Gravity.CENTER);
        mTopBar.addView(mCloseButton);

        // Add the voxel view immediately afterwards and maximize it in the available space
        mVoxelView = new VoxelAppView(getContext());
        // The params object is reused for the voxel view; its weight gives it the space left over
        // after the fixed-thickness bar along the layout's axis.
        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.weight = 5;
        mVoxelView.setLayoutParams(params);
        mVoxelView.setGravity(Gravity.CENTER);
        // Keeps the display on while this view is visible so the screen does not sleep during the
        // ad.
        mVoxelView.setKeepScreenOn(true);
        addView(mVoxelView);
    }

    public View getTopBar() {
        return mTopBar;
    }

    public ViewGroup getProgressContainer() {
        return mProgressContainer;
    }

    public ProgressWheel getProgressWheel() {
        return mProgressWheel;
    }

    public TextView getProgressText() {
        return mProgressText;
    }

    public Button getInstallButton() {
        return mInstallButton;
    }

    public Button getCloseButton() {
        return mCloseButton;
    }

    public VoxelAppView getVoxelView() {
        return mVoxelView;
    }

    /**
     * Converts density-independent units to pixels, adding 0.5 before truncation to round to
     * nearest; for example 5dp at density 1.5 gives 7.5 + 0.5 = 8 pixels.
     */
    protected int dpToPixels(float size) {
        // Display metrics are fetched once on the first call, which happens inside createSubviews,
        // and reused afterwards.
        if (mMetrics == null) {
            mMetrics = getContext().getResources().getDisplayMetrics();
        }

        return (int) ((size * mMetrics.density) + 0.5f);
    }
}
