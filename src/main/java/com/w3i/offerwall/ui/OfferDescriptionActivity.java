package com.w3i.offerwall.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.w3i.common.OnTaskCompletedListener;
import com.w3i.offerwall.business.OfferBasic;
import com.w3i.offerwall.communication.ServerRequestManager;
import com.w3i.offerwall.enums.W3iSDKResult;
import com.w3i.offerwall.manager.DensityManager;
import com.w3i.offerwall.manager.SDKResultManager;

/**
 * Shows the description of an offer in an {@link OfferDescriptionLayout}. Proceeding saves the
 * click, which leads the user on (to the market) or shows the server's message; closing finishes.
 */
public class OfferDescriptionActivity extends Activity {

	/** The offer to describe, handed over by the starter. */
	public static OfferBasic		transitOffer	= null;

	private OfferDescriptionLayout	layout;
	private OfferBasic				offer;
	private Integer					offerType;
	private boolean					proceeded		= false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The static handover is read once here, so a later change to transitOffer does not affect
		// this screen.
		offer = transitOffer;
		// offerType may be null. The equals checks below then all fail and saveOfferClick is used.
		offerType = (Integer) getIntent().getSerializableExtra("offerType");

		DeviceScreenSize screenSize = DensityManager.getDeviceScreenSize(this);
		layout = new OfferDescriptionLayout(this, screenSize);
		layout.setOffer(offer);
		layout.setOnCloseListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layout.setOnProceedClicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				proceed();
			}
		});

		RelativeLayout root = new RelativeLayout(this);
		root.addView(layout, new MainLayoutParams(this, screenSize));
		setContentView(root);
	}

	private void proceed() {
		// The first tap saves the click; later taps are ignored. Without an offer there is nothing
		// to save.
		if (proceeded || offer == null) {
			return;
		}
		proceeded = true;
		// The progress dialog stays up until the save callback runs.
		layout.showProgressDialog();
		OnTaskCompletedListener onSaved = new OnTaskCompletedListener() {
			@Override
			public void onTaskCompleted(String result) {
				layout.dismissProgressDialog();
				// a failed click ends the screen here; a message of the click stays up over it
				if (result == null) {
					finish();
				}
			}
		};
		// These four non-incented types are saved through maapSaveOfferClick; every other type,
		// null included, goes through saveOfferClick.
		if (W3iSDKResult.TYPE_NON_INCENTED_FEATURED_ALERT.equals(offerType)
				|| W3iSDKResult.TYPE_NON_INCENTED_INTERSTITIAL.equals(offerType)
				|| W3iSDKResult.TYPE_NON_INCENTED_BANNER.equals(offerType)
				|| W3iSDKResult.TYPE_NON_INCENTED_WEB_OFFERWALL.equals(offerType)) {
			ServerRequestManager.getInstance().maapSaveOfferClick(this, offer, offerType, onSaved);
		}
		else {
			ServerRequestManager.getInstance().saveOfferClick(this, offer, offerType, onSaved);
		}
	}

	/** Once the click has led the user on (market, video), the screen is done. */
	@Override
	protected void onStop() {
		super.onStop();
		// Before proceeding, leaving the screen keeps it alive so the user can return to it.
		if (proceeded) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The layout is released before the result is reported.
		layout.release();
		// actionComplete is called only when the screen closes without a proceed.
		if (!proceeded) {
			SDKResultManager.actionComplete(offerType);
		}
	}
}
