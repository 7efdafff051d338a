/*
 * Builds a bar in code with the logo at the left, a centred pair of tabs and a close "X" at the
 * right. Callers attach click listeners to the tabs and the close button, mark the current tab
 * with setHistorySelected or setRewardsSelected, may hide the tabs, and call release when their
 * screen ends.
 */
package com.w3i.offerwall.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.w3i.offerwall.manager.ImageService;

/**
 * The bar on top of the offerwall screens: the logo, the "Rewards" and "History" tabs and the
 * close button.
 */
public class OfferwallTopBar extends RelativeLayout {

	private static final int	COLOR_BACKGROUND	= Color.rgb(32, 64, 112);
	private static final int	COLOR_SELECTED		= Color.rgb(64, 128, 208);

	private ImageView			logo;
	private LinearLayout		tabs;
	private TextView			rewards;
	private TextView			history;
	private TextView			close;

	/**
	 * 5 dip on the two smaller screen classes and 10 dip on the larger ones, in pixels once
	 * setScreensizes has run.
	 */
	private ScreenDependendSize	padding				= new ScreenDependendSize(5, 5, 10, 10);

	public OfferwallTopBar(Context context, DeviceScreenSize screenSize) {
		super(context);
		ScreenDependendSize.setScreensizes(screenSize, padding);
		setBackgroundColor(COLOR_BACKGROUND);

		logo = new ImageView(context);
		logo.setImageDrawable(new ImageService().getDrawableImage(context, "w3i_logo.png"));
		// With full height and wrapped width, bounds adjustment lets the logo's width follow its
		// aspect ratio at the bar's height.
		logo.setAdjustViewBounds(true);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		params.addRule(ALIGN_PARENT_LEFT);
		params.setMargins(padding.size, padding.size, padding.size, padding.size);
		addView(logo, params);

		// Must exist before tab() runs, since tab() adds each label to it.
		tabs = new LinearLayout(context);
		rewards = tab(context, "Rewards");
		history = tab(context, "History");
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		params.addRule(CENTER_IN_PARENT);
		addView(tabs, params);

		close = new TextView(context);
		close.setText("X");
		close.setTextColor(Color.WHITE);
		close.setTypeface(Typeface.DEFAULT_BOLD);
		close.setGravity(Gravity.CENTER);
		// Twice the padding on each side enlarges the tappable area around the single character.
		close.setPadding(padding.size * 2, 0, padding.size * 2, 0);
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		params.addRule(ALIGN_PARENT_RIGHT);
		addView(close, params);
	}

	private TextView tab(Context context, String text) {
		TextView tab = new TextView(context);
		tab.setText(text);
		tab.setTextColor(Color.WHITE);
		tab.setGravity(Gravity.CENTER);
		tab.setPadding(padding.size * 2, 0, padding.size * 2, 0);
		tabs.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		return tab;
	}

	public void setHistoryListener(OnClickListener listener) {
		history.setOnClickListener(listener);
	}

	public void setRewardsListener(OnClickListener listener) {
		rewards.setOnClickListener(listener);
	}

	public void setCloseListener(OnClickListener listener) {
		close.setOnClickListener(listener);
	}

	public void setHistorySelected() {
		select(history, rewards);
	}

	public void setRewardsSelected() {
		select(rewards, history);
	}

	/**
	 * There are only two tabs, so highlighting one always resets the other, and calling either
	 * setter again is harmless.
	 */
	private void select(TextView selected, TextView other) {
		selected.setBackgroundColor(COLOR_SELECTED);
		selected.setTypeface(Typeface.DEFAULT_BOLD);
		other.setBackgroundColor(Color.TRANSPARENT);
		other.setTypeface(Typeface.DEFAULT);
	}

	/**
	 * Hides the tabs, leaving the logo and the close button.
	 */
	public void hideButton() {
		// GONE rather than INVISIBLE, so the tabs take no room in the layout.
		tabs.setVisibility(GONE);
	}

	/**
	 * Clears the listeners so the views no longer call back into the screen that set them.
	 */
	public void release() {
		history.setOnClickListener(null);
		rewards.setOnClickListener(null);
		close.setOnClickListener(null);
		logo.setImageDrawable(null);
		removeAllViews();
	}
}
