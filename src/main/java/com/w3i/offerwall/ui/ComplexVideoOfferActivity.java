/*
 * Full-screen activity built in code that plays the video named in its intent. When playback ends,
 * it reports the action and asks the server for the parent offer's CTA offers. A black FrameLayout
 * stacks the video and a hidden white panel; the panel replaces the video only when offers arrive,
 * otherwise the activity finishes. Every touch passes first through a fling detector that pages
 * the ViewFlipper and moves the dot indicator to match. The clicked flag allows a single CTA click
 * and decides whether onDestroy reports ACTION_COMPLETE.
 */
package com.w3i.offerwall.ui;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;
import android.widget.ViewFlipper;

import com.w3i.common.OnTaskCompletedListener;
import com.w3i.common.StringConstants;
import com.w3i.offerwall.business.CTAOffer;
import com.w3i.offerwall.communication.ServerRequestManager;
import com.w3i.offerwall.dialogs.custom.OfferLayout;
import com.w3i.offerwall.dialogs.custom.ViewFlingerScroller;
import com.w3i.offerwall.listeners.OnGetCTAOffersCompletedListener;
import com.w3i.offerwall.manager.SDKResultManager;

import java.util.List;

/**
 * Plays the video of a complex video offer. When it ends, the action is reported and the offer's
 * call-to-action offers are shown in a pager that is flung left and right, with dots below;
 * clicking one saves the click and leads on to its redirect.
 */
public class ComplexVideoOfferActivity extends Activity {

	private VideoView				video;
	private LinearLayout			ctaPanel;
	private ViewFlipper				pager;
	private ViewFlingerScroller		dots;
	private GestureDetector			flingDetector;
	private String					actionUrl;
	private long					parentOfferId;
	private Integer					actionType;
	private boolean					clicked			= false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionUrl = getIntent().getStringExtra(StringConstants.COMPLEX_VIDEO_OFFER_EXTRA_ACTION_URL);
		// Defaults to 0 when the extra is missing; that 0 is then sent as the CTA offers' parent
		// id.
		parentOfferId = getIntent().getLongExtra(StringConstants.COMPLEX_VIDEO_OFFER_EXTRA_OFFER_ID, 0);
		// May be null when the extra is absent; SDKResultManager ignores a null action type, so
		// onDestroy then reports nothing.
		actionType = (Integer) getIntent().getSerializableExtra(StringConstants.COMPLEX_VIDEO_OFFER_EXTRA_IS_FEATURED);

		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);

		video = new VideoView(this);
		video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				onVideoComplete();
			}
		});
		root.addView(video, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		ctaPanel = new LinearLayout(this);
		ctaPanel.setOrientation(LinearLayout.VERTICAL);
		ctaPanel.setBackgroundColor(Color.WHITE);
		ctaPanel.setVisibility(View.GONE);
		TextView title = new TextView(this);
		title.setText(StringConstants.CTA_DIALOG_TITLE);
		title.setTextColor(Color.BLACK);
		title.setTextSize(18);
		title.setGravity(Gravity.CENTER);
		ctaPanel.addView(title);
		pager = new ViewFlipper(this);
		pager.setBackgroundColor(Color.DKGRAY); // the offers' texts are white
		ctaPanel.addView(pager);
		dots = new ViewFlingerScroller(this);
		ctaPanel.addView(dots);
		TextView close = new TextView(this);
		close.setText("Close");
		close.setTextColor(Color.DKGRAY);
		close.setGravity(Gravity.CENTER);
		close.setPadding(0, 20, 0, 20);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ctaPanel.addView(close);
		root.addView(ctaPanel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setContentView(root);

		flingDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Paging needs at least two offers, and a mostly vertical fling is left unhandled
				// by returning false.
				if (pager.getChildCount() < 2 || Math.abs(velocityX) < Math.abs(velocityY)) {
					return false;
				}
				// A negative X velocity is a leftward swipe and moves to the next page;
				// ViewFlipper wraps around, so a leftward swipe on the last offer returns to the
				// first.
				if (velocityX < 0) {
					pager.showNext();
				}
				else {
					pager.showPrevious();
				}
				// The dots are driven only from here and showCTAOffers, so they stay in sync with
				// the page actually shown.
				dots.setSelected(pager.getDisplayedChild());
				return true;
			}
		});

		video.setVideoURI(Uri.parse(getIntent().getStringExtra(StringConstants.COMPLEX_VIDEO_OFFER_EXTRA_VIDEO_URL)));
		video.start();
	}

	private void onVideoComplete() {
		ServerRequestManager.getInstance().actionTaken(actionUrl, this);
		ServerRequestManager.getInstance().getCTAOffers(parentOfferId, new OnGetCTAOffersCompletedListener() {
			@Override
			public void onCompletion(boolean isSuccessful, List<CTAOffer> offers) {
				// isFinishing covers the user having closed the activity while the request ran; it
				// then only finishes again instead of building the panel.
				if (isSuccessful && offers != null && !offers.isEmpty() && !isFinishing()) {
					showCTAOffers(offers);
				}
				else {
					finish();
				}
			}
		});
	}

	private void showCTAOffers(List<CTAOffer> offers) {
		video.setVisibility(View.GONE);
		for (CTAOffer offer : offers) {
			// Stamped before the layout takes the offer, so the click body built later carries
			// this parent id.
			offer.setParentOfferId(parentOfferId);
			final OfferLayout offerLayout = new OfferLayout(this);
			offerLayout.setOffer(offer);
			offerLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onCTAOfferClick(offerLayout.getCTAOffer());
				}
			});
			pager.addView(offerLayout);
			dots.addItem();
		}
		// ViewFlipper shows its first child by default, so the first dot is selected to match.
		dots.setSelected(0);
		ctaPanel.setVisibility(View.VISIBLE);
	}

	private void onCTAOfferClick(CTAOffer offer) {
		// Blocks repeat taps while the click request runs; the activity finishes when that request
		// completes, whatever its result.
		if (clicked) {
			return;
		}
		clicked = true;
		ServerRequestManager.getInstance().ctaOfferClick(offer, new OnTaskCompletedListener() {
			@Override
			public void onTaskCompleted(String result) {
				finish();
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees every touch first; returning true for the event that ends a fling
		// keeps it from reaching the offer views, so a swipe does not also count as a tap.
		return flingDetector.onTouchEvent(ev) || super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		video.stopPlayback();
		// No CTA click means ACTION_COMPLETE is reported here, whether the user closed the panel,
		// backed out, or no offers came; after a click it is not sent.
		if (!clicked) {
			SDKResultManager.actionComplete(actionType);
		}
	}
}
