/*
 * Lays out one offer in a RelativeLayout: icon at the left, reward at the right, and the name with
 * a message of up to two lines stacked between them. The constructor builds the views once.
 * setOfferData fills them for an offer and picks the reward by the index held in
 * SelectedCurrencyManager. release empties the row.
 */
package com.w3i.offerwall.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.w3i.offerwall.business.OfferBasic;
import com.w3i.offerwall.business.PublisherCurrency;
import com.w3i.offerwall.custom.views.CustomImageView;
import com.w3i.offerwall.manager.SelectedCurrencyManager;

import java.util.List;

/**
 * One offer of the offerwall: icon, name, short message and the reward in the selected currency.
 */
public class OfferwallRow extends RelativeLayout {

	/**
	 * These ids exist for the RIGHT_OF, LEFT_OF and BELOW rules below and must differ from each
	 * other.
	 */
	private static final int	ID_ICON		= 4001;
	private static final int	ID_NAME		= 4002;
	private static final int	ID_REWARD	= 4003;

	private OfferBasic			offer		= null;
	private CustomImageView		icon;
	private TextView			name;
	private TextView			message;
	private TextView			reward;

	/**
	 * Dip per screen class, turned into pixels in the constructor; e.g. a 5" screen at density 2
	 * falls in the second class, so the icon is 60 × 2 = 120 px square.
	 */
	private ScreenDependendSize	iconSize	= new ScreenDependendSize(50, 60, 70, 80);
	private ScreenDependendSize	padding		= new ScreenDependendSize(8, 8, 10, 10);

	public OfferwallRow(Context context, DeviceScreenSize screenSize) {
		super(context);
		ScreenDependendSize.setScreensizes(screenSize, iconSize, padding);

		icon = new CustomImageView(context);
		icon.setId(ID_ICON);
		LayoutParams params = new LayoutParams(iconSize.size, iconSize.size);
		params.addRule(CENTER_VERTICAL);
		params.addRule(ALIGN_PARENT_LEFT);
		params.setMargins(padding.size, 0, padding.size, 0);
		addView(icon, params);

		reward = new TextView(context);
		reward.setId(ID_REWARD);
		reward.setTextColor(Color.rgb(0, 120, 0));
		reward.setTypeface(Typeface.DEFAULT_BOLD);
		reward.setGravity(android.view.Gravity.CENTER);
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(CENTER_VERTICAL);
		params.addRule(ALIGN_PARENT_RIGHT);
		params.setMargins(padding.size, 0, padding.size, 0);
		addView(reward, params);

		name = new TextView(context);
		name.setId(ID_NAME);
		name.setTextColor(Color.BLACK);
		name.setTypeface(Typeface.DEFAULT_BOLD);
		name.setTextSize(16);
		name.setSingleLine();
		name.setEllipsize(TextUtils.TruncateAt.END);
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Held between the icon and the reward, and kept to one line with an ellipsis, so a long
		// name cannot push the reward out.
		params.addRule(RIGHT_OF, ID_ICON);
		params.addRule(LEFT_OF, ID_REWARD);
		params.setMargins(0, padding.size, 0, 0);
		addView(name, params);

		message = new TextView(context);
		message.setTextColor(Color.DKGRAY);
		message.setTextSize(13);
		message.setMaxLines(2);
		message.setEllipsize(TextUtils.TruncateAt.END);
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RIGHT_OF, ID_ICON);
		params.addRule(LEFT_OF, ID_REWARD);
		// Sits under the name in the same column between icon and reward.
		params.addRule(BELOW, ID_NAME);
		addView(message, params);
	}

	/**
	 * Shows the offer; the reward is given in the currency selected on the offerwall.
	 */
	public void setOfferData(OfferBasic offer) {
		this.offer = offer;
		name.setText(offer.getDisplayName());
		message.setText(offer.getShortConversionActionMessage());
		icon.setImageFromInternet(offer.getSmallIconUrl());

		List<PublisherCurrency> currencies = offer.getPublisherCurrencies();
		int index = SelectedCurrencyManager.getInstance().getSelectedCurrencyIndex();
		// A null list or an index outside it, e.g. index 2 with two currencies, leaves the reward
		// blank instead of throwing.
		if (currencies != null && index >= 0 && index < currencies.size()) {
			PublisherCurrency currency = currencies.get(index);
			// The amount over the currency name on two lines, centred by the gravity set in the
			// constructor.
			reward.setText(currency.getAmount() + "\n" + currency.getDisplayName());
		}
		else {
			reward.setText(null);
		}
	}

	public OfferBasic getOffer() {
		return offer;
	}

	public void release() {
		icon.release();
		// After release, getOffer returns null.
		offer = null;
		removeAllViews();
	}
}
