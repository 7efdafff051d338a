/*
 * Builds a title-less dialog entirely in code: a header row of icon, bold title and a close "x",
 * then the message and one button, stacked in a white vertical layout. The constructor creates
 * every view and keeps references to them, so each setter only changes an existing view and can
 * run before or after show(). The userClickedOk flag is only stored here. It starts false, and
 * nothing in this class resets it, so a reused dialog reports the last value set.
 */
package com.w3i.offerwall.dialogs.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.w3i.common.StringConstants;

/**
 * Dialog with an icon and title, a message, one button and a close button. The close button
 * dismisses it unless the caller sets its own close listener; the button's listener is the
 * caller's, and {@link #setUserClickedOk} lets it tell the dismiss listener which way it went.
 */
public class MessageDialog extends Dialog {

	private ImageView	icon;
	private TextView	title;
	private TextView	message;
	private Button		button;
	private TextView	close;
	private boolean		userClickedOk	= false;

	public MessageDialog(Context context) {
		super(context);
		// Window features must be requested before setContentView at the end of the constructor,
		// or Android throws; dropping this brings back the platform title bar above the custom
		// header.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		// Padding values here and below are raw pixels, not density-independent units.
		layout.setPadding(15, 10, 15, 15);

		LinearLayout header = new LinearLayout(context);
		header.setGravity(Gravity.CENTER_VERTICAL);
		icon = new ImageView(context);
		icon.setAdjustViewBounds(true);
		// The icon is fixed at 48 pixels high with a wrapped width; adjustViewBounds lets the
		// width follow the image's aspect ratio, so a 96x96 image shows 48 wide.
		header.addView(icon, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 48));
		title = new TextView(context);
		title.setTextColor(Color.BLACK);
		title.setTypeface(Typeface.DEFAULT_BOLD);
		title.setPadding(10, 0, 10, 0);
		// Zero width with weight 1 gives the title all the width the icon and close text leave
		// over, which pushes the close text to the right edge.
		header.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		close = new TextView(context);
		close.setText("x");
		close.setTextColor(Color.DKGRAY);
		close.setPadding(10, 0, 0, 0);
		// Default close behaviour; setOnCloseListener replaces this listener rather than adding to
		// it.
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		header.addView(close);
		layout.addView(header);

		message = new TextView(context);
		message.setTextColor(Color.DKGRAY);
		message.setPadding(0, 15, 0, 15);
		layout.addView(message);

		button = new Button(context);
		// Default label; setButtonText overwrites it.
		button.setText(StringConstants.MESSAGE_DIALOG_BUTTON_TEXT);
		layout.addView(button);

		setContentView(layout);
	}

	public void setDialogIcon(Drawable drawable) {
		icon.setImageDrawable(drawable);
		// GONE, not INVISIBLE, so a missing icon leaves no 48-pixel gap and the title starts at
		// the left edge.
		icon.setVisibility(drawable == null ? View.GONE : View.VISIBLE);
	}

	@Override
	public void setTitle(CharSequence text) {
		title.setText(text);
	}

	public void setMessage(String text) {
		message.setText(text);
	}

	public void setButtonText(String text) {
		button.setText(text);
	}

	public void setOnButtonClickListener(View.OnClickListener listener) {
		button.setOnClickListener(listener);
	}

	public void setOnCloseListener(View.OnClickListener listener) {
		// A replacement listener no longer dismisses unless it calls dismiss() itself.
		close.setOnClickListener(listener);
	}

	public void setUserClickedOk(boolean clicked) {
		userClickedOk = clicked;
	}

	public boolean didUserClickOk() {
		return userClickedOk;
	}
}
