/*
 * Lays out in code a horizontal bar with a 64-pixel icon on the left, then a column holding a bold
 * white name over a light-gray message. setOffer fills these three views from an offer. release
 * empties the image, drops the click listener and removes every child view.
 */
package com.w3i.offerwall.custom.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.w3i.offerwall.business.OfferBasic;

/**
 * Banner showing a featured offer: its icon, name and short message.
 */
public class Banner extends LinearLayout {

	private CustomImageView	icon;
	private TextView		name;
	private TextView		message;

	public Banner(Context context) {
		super(context);
		setBackgroundColor(Color.rgb(32, 64, 112));
		setPadding(5, 5, 5, 5);

		icon = new CustomImageView(context);
		// Sizes here and in the padding calls are raw pixels, so the icon's physical size varies
		// with screen density.
		addView(icon, new LayoutParams(64, 64));

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		texts.setPadding(10, 0, 0, 0);
		name = new TextView(context);
		name.setTextColor(Color.WHITE);
		name.setTypeface(Typeface.DEFAULT_BOLD);
		message = new TextView(context);
		message.setTextColor(Color.LTGRAY);
		texts.addView(name);
		texts.addView(message);
		// Width 0 with weight 1 gives the text column all the width the icon leaves.
		addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	public void setOffer(OfferBasic offer) {
		// A null offer leaves whatever the banner showed before.
		if (offer != null) {
			name.setText(offer.getDisplayName());
			message.setText(offer.getShortConversionActionMessage());
			icon.setImageFromInternet(offer.getSmallIconUrl());
		}
	}

	public void release() {
		icon.release();
		setOnClickListener(null);
		removeAllViews();
	}
}
