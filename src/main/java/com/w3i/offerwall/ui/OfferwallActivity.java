package com.w3i.offerwall.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.w3i.common.Log;
import com.w3i.offerwall.communication.AsyncTaskManager;
import com.w3i.offerwall.communication.ServerRequestManager;
import com.w3i.offerwall.enums.W3iSDKResult;
import com.w3i.offerwall.listeners.OnCloseOfferwall;
import com.w3i.offerwall.manager.ActivityManager;
import com.w3i.offerwall.manager.DensityManager;
import com.w3i.offerwall.manager.OfferManager;
import com.w3i.offerwall.manager.PublisherSharedDataManager;
import com.w3i.offerwall.manager.SDKResultManager;
import com.w3i.offerwall.manager.SelectedCurrencyManager;
import com.w3i.offerwall.manager.SessionManager;

/**
 * This class takes care of creating an offerwall so that we can display
 * featured / available offers.
 */
public class OfferwallActivity extends Activity {

	/** Flag used to ensure that only one Offerwall instance is created. */
	private static boolean					instantiated			= false;

	/** Key used to save the id of the display orientation when screen rotates. */
	private static final String 			KEY_ORIENTATION 		= "orientation";

	/** Delay before purging all offers from memory after the activity is destroyed. */
	private static final int 				OFFERS_PURGE_CYCLE		= 5 * 1000;

	/** Message id used for purging all offers. */
	private static final int 				MSG_PURGE_OFFERS		= 33003;

	/** Handler which schedules the purge of offers. */
	private static OffersPurgerHandler 		purgeHandler 			= null;

	/** Whole offerwall view. */
	private OfferwallLayout 				offerwall 				= null;

	private DeviceScreenSize screenSize;

	private RelativeLayout offerwallLayout = null;

	/** Flag used to detect when the screen orientation changes. */
	private boolean orientationChange = false;

	/**
	 * Initializes member variables, sets up the offerwall view, and sets
	 * appropriate callback listeners.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// This is set before the duplicate check. A duplicate's onDestroy returns early, so the
		// flag stays true while the first wall is still open.
		SDKResultManager.setNativeOfferwallOpen(true);

		super.onCreate(savedInstanceState);

		// allow only one offerwall instance at any given time
		if (true == instantiated) {
			// A second instance finishes at once. offerwall stays null, so its onDestroy skips the
			// teardown.
			finish();
			return;
		}

		// The handler is static and nulls itself after purging, so it is recreated on demand.
		if (null == purgeHandler) {
			purgeHandler = new OffersPurgerHandler();
		}

		int displayRotation = getResources().getConfiguration().orientation;
		if (null != savedInstanceState) {
			// An orientation constant never equals -100, so a bundle without the key counts as an
			// orientation change.
			orientationChange = (displayRotation != savedInstanceState.getInt(KEY_ORIENTATION, -100));
		}
		else {
			savedInstanceState = new Bundle();
		}

		savedInstanceState.putInt(KEY_ORIENTATION, displayRotation);

		// Cleared only in the onDestroy of the instance that built a wall.
		instantiated = true;
		
		screenSize = DensityManager.getDeviceScreenSize(this);

		offerwallLayout = new RelativeLayout(this);
		offerwall = new OfferwallLayout(this, screenSize);
		offerwall.setRewardsSelected();

		setLayoutParams();

		offerwallLayout.addView(offerwall);
		setContentView(offerwallLayout);

		offerwall.setHistoryListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				new ActivityManager().startHistoryActivity(OfferwallActivity.this);
				OfferwallActivity.this.finish();
			}
		});

		offerwall.setCloseListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OfferwallActivity.this.finish();
			}
		});

		// an offer click asks the wall to close (the user goes on to the offer)
		OfferwallLayout.setOnCloseOfferwallListener(new OnCloseOfferwall() {
			@Override
			public void closeOfferwall() {
				OfferwallActivity.this.finish();
			}
		});
	}

	private void setLayoutParams() {
		ViewGroup.LayoutParams layoutParams = new MainLayoutParams(this, screenSize);
		offerwall.setLayoutParams(layoutParams);
	}

	/**
	 * When the activity goes into resumed state, we initialize data as needed and we
	 * check if its going to be an offers refresh or a new download.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		PublisherSharedDataManager.setContext(this.getApplicationContext());

		if (!PublisherSharedDataManager.isPublisherInstantiated()) {
			AsyncTaskManager.cancelRequests();
			finish();
			return;
		}

		// After a rotation the offers still in memory are reused. Otherwise a new session starts
		// and the offers are downloaded.
		if (orientationChange) {
			offerwall.refresh();
		}
		else {
			ServerRequestManager.getInstance().createSession();
			offerwall.downloadOffers();
		}

		if (null != purgeHandler) {
			// Cancels the purge that the previous instance's onDestroy scheduled, so offers kept
			// across a rotation survive.
			purgeHandler.removeMessages(MSG_PURGE_OFFERS);
		}

		orientationChange = false;
	}


	/** Ends the server session and dismisses the progress dialog of the offerwall. */
	@Override
	protected void onPause() {
		super.onPause();
		ServerRequestManager.getInstance().endSession();
		if (null != offerwall) {
			offerwall.dismissProgressDialog();
		}
	}

	/**
	 * Releases the {@link #offerwall} instance if it is not <code>null</code>
	 * and schedules the purge of the offers from memory; a duplicate that built
	 * no offerwall does nothing here.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// a duplicate that finished in onCreate leaves the open wall alone
		if (null == offerwall) {
			return;
		}
		offerwall.release();
		SessionManager.createSession();

		if (null != purgeHandler) {
			// The purge waits 5000 ms, which gives a recreated instance time to cancel it in
			// onResume.
			purgeHandler.sendEmptyMessageDelayed(MSG_PURGE_OFFERS, OFFERS_PURGE_CYCLE);
		}

		// Clearing the flag lets the next onCreate build a wall again.
		instantiated = false;
		SDKResultManager.setNativeOfferwallOpen(false);
		SDKResultManager.actionCompleteStandardDelay(W3iSDKResult.TYPE_INCENTED_NATIVE_OFFERWALL, true);
	}

	/** Saves the display orientation, so that a recreation can tell a rotation from a restore. */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_ORIENTATION, getResources().getConfiguration().orientation);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.d("OfferwallActivity: configuration changed");
		// This reuses the screenSize computed in onCreate; it is not measured again.
		setLayoutParams();
	}

	/**
	 * Purges all the offers from memory in case they were not reused on
	 * screen rotation.
	 */
	private static class OffersPurgerHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {

			if (MSG_PURGE_OFFERS == msg.what) {
				OfferManager.getInstance().clear();
				SelectedCurrencyManager.getInstance().release();
				// A static class keeps the handler from referencing the activity. Nulling the
				// field lets the next onCreate create a fresh handler.
				purgeHandler = null;
			}
		}
	}
}
