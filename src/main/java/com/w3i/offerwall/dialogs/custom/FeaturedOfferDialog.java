/*
 * Builds in code a title-less dialog holding a title line, an OfferLayout for the offer and a row
 * of two equal buttons. The caller fills it through setOffer or setOfferDescription and sets the
 * proceed button's listener. Cancel only dismisses the dialog. userProceeded is a flag the caller
 * sets and reads back to tell later whether the user went on. The dialog never changes that flag
 * itself.
 */
package com.w3i.offerwall.dialogs.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.w3i.common.StringConstants;
import com.w3i.offerwall.business.OfferBasic;

/**
 * Dialog presenting a featured offer in an {@link OfferLayout}, with a "Get it Now" button (its
 * listener is set by the caller) and a "Cancel" button that dismisses the dialog.
 */
public class FeaturedOfferDialog extends Dialog {

	private TextView	title;
	private OfferLayout	offerLayout;
	private Button		proceed;
	/**
	 * Stays false unless the caller sets it; neither button changes it.
	 */
	private boolean		userProceeded	= false;

	public FeaturedOfferDialog(Context context) {
		super(context);
		// Android requires window features before setContentView, so this call must stay ahead of
		// the layout being set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		layout.setPadding(10, 10, 10, 10);

		title = new TextView(context);
		title.setText(StringConstants.FEATURED_OFFER_TITLE);
		title.setTextColor(Color.BLACK);
		title.setTextSize(18);
		title.setTypeface(Typeface.DEFAULT_BOLD);
		layout.addView(title);

		offerLayout = new OfferLayout(context);
		offerLayout.setBackgroundColor(Color.DKGRAY); // the offer's texts are white
		layout.addView(offerLayout);

		LinearLayout buttons = new LinearLayout(context);
		proceed = new Button(context);
		proceed.setText(StringConstants.FEATURED_OFFER_POSITIVE_BUTTON);
		// Both buttons use width 0 and weight 1, so they split the row equally.
		buttons.addView(proceed, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		Button cancel = new Button(context);
		cancel.setText(StringConstants.FEATURED_OFFER_NEGATIVE_BUTTON);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing does not reset userProceeded.
				dismiss();
			}
		});
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		layout.addView(buttons);

		setContentView(layout);
	}

	/**
	 * The window title is removed, so the title is written into the TextView inside the layout.
	 */
	@Override
	public void setTitle(CharSequence text) {
		title.setText(text);
	}

	public void setOffer(OfferBasic offer) {
		offerLayout.setOffer(offer);
	}

	/**
	 * Shows the description in place of the offer's short message.
	 */
	public void setOfferDescription(String description) {
		offerLayout.setOfferDescription(description);
	}

	/**
	 * Until this is called, the proceed button does nothing; the dialog does not dismiss itself on
	 * this button.
	 */
	public void setOnButtonClickListener(View.OnClickListener listener) {
		proceed.setOnClickListener(listener);
	}

	public void setUserProceeded(boolean proceeded) {
		userProceeded = proceeded;
	}

	public boolean userDidProceed() {
		return userProceeded;
	}
}
