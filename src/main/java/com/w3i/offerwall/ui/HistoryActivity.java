/*
 * Builds a history screen in code: a top bar, a bold grey header and a scrolling column of
 * four-cell rows, then asks the server for the history. The rows are filled only when the
 * request's callback runs, from whatever HistoryManager holds at that moment, so HistoryManager is
 * the hand-off between the request and the screen. The Rewards tab swaps this screen for the
 * offerwall, and the close button just finishes it.
 */
package com.w3i.offerwall.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.w3i.common.OnTaskCompletedListener;
import com.w3i.common.StringConstants;
import com.w3i.offerwall.business.GetOfferHistoryResponseData;
import com.w3i.offerwall.business.PublisherCurrency;
import com.w3i.offerwall.communication.ServerRequestManager;
import com.w3i.offerwall.manager.ActivityManager;
import com.w3i.offerwall.manager.DensityManager;
import com.w3i.offerwall.manager.HistoryManager;

/**
 * Lists the offers the user clicked, with their status, reward and date, as the server gives them.
 */
public class HistoryActivity extends Activity {

	private OfferwallTopBar	topBar;
	private LinearLayout	rows;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DeviceScreenSize screenSize = DensityManager.getDeviceScreenSize(this);
		// The same 40 dip for every screen class; setScreensizes turns it into pixels, e.g. 40 ×
		// density 1.5 = 60 px, which is used below as the bar height.
		ScreenDependendSize topBarHeight = new ScreenDependendSize(40, 40, 40, 40);
		ScreenDependendSize.setScreensizes(screenSize, topBarHeight);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);

		topBar = new OfferwallTopBar(this, screenSize);
		topBar.setHistorySelected();
		topBar.setRewardsListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new ActivityManager().startOfferwallActivity(HistoryActivity.this);
				finish();
			}
		});
		topBar.setCloseListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layout.addView(topBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, topBarHeight.size));

		LinearLayout header = row(StringConstants.HISTORY_HEADER_NAME, StringConstants.HISTORY_HEADER_STATUS,
				StringConstants.HISTORY_HEADER_REWARD, StringConstants.HISTORY_HEADER_DATE);
		header.setBackgroundColor(Color.LTGRAY);
		// row() adds only TextViews, so every child can be cast.
		for (int i = 0; i < header.getChildCount(); i++) {
			((TextView) header.getChildAt(i)).setTypeface(Typeface.DEFAULT_BOLD);
		}
		layout.addView(header);

		rows = new LinearLayout(this);
		rows.setOrientation(LinearLayout.VERTICAL);
		ScrollView scroll = new ScrollView(this);
		scroll.addView(rows);
		// Height 0 with weight 1 gives the scroll view all the height left under the bar and the
		// header.
		layout.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

		RelativeLayout root = new RelativeLayout(this);
		root.addView(layout, new MainLayoutParams(this, screenSize));
		setContentView(root);

		// Emptied before the request, so the callback shows only items held after this point.
		HistoryManager.getInstance().clear();
		ServerRequestManager.getInstance().getHistory(this, new OnTaskCompletedListener() {
			@Override
			public void onTaskCompleted(String result) {
				showHistory();
			}
		});
	}

	private void showHistory() {
		// The callback can arrive after the user closed the screen; its views are then left alone.
		if (isFinishing()) {
			return;
		}
		// Cleared first so a second callback redraws the list instead of appending to it.
		rows.removeAllViews();
		for (GetOfferHistoryResponseData item : HistoryManager.getInstance().getItems()) {
			PublisherCurrency payout = item.getDevicePayoutCurrency();
			// A null payout leaves the reward cell empty; otherwise it reads, e.g., "100 Coins".
			rows.addView(row(item.getDisplayName(), item.getDisplayStatus(),
					payout == null ? "" : payout.getAmount() + " " + payout.getDisplayName(),
					HistoryManager.calculateDate(item.getClickDate())));
		}
	}

	private LinearLayout row(String... texts) {
		LinearLayout row = new LinearLayout(this);
		row.setPadding(5, 10, 5, 10);
		for (String text : texts) {
			TextView cell = new TextView(this);
			cell.setText(text);
			cell.setTextColor(Color.BLACK);
			// Width 0 with weight 1 splits the row evenly, e.g. four cells get a quarter each, so
			// header and item columns line up.
			row.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		return row;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the top bar's click listeners so its views no longer call back into this finished
		// screen.
		topBar.release();
	}
}
