package com.w3i.offerwall.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

import com.w3i.offerwall.listeners.OnDialogButtonClick;

/**
 * Alert dialog with a title, icon, message and two buttons. The first button reports
 * {@link OnDialogButtonClick#BUTTON_NEGATIVE}, the second {@link OnDialogButtonClick#BUTTON_POSITIVE}
 * (the constants of {@link OnDialogButtonClick}); the dialog dismisses itself after a click.
 */
public class CustomAlertDialog extends AlertDialog {

	public CustomAlertDialog(Context context, String title, String message, String button1, String button2,
			Drawable icon, final OnDialogButtonClick listener) {
		super(context);
		setTitle(title);
		setMessage(message);
		if (icon != null) {
			setIcon(icon);
		}
		// The first button sits in the negative slot; the listener gets OnDialogButtonClick's
		// constant, not the platform's value.
		setButton(BUTTON_NEGATIVE, button1, relay(listener, OnDialogButtonClick.BUTTON_NEGATIVE));
		setButton(BUTTON_POSITIVE, button2, relay(listener, OnDialogButtonClick.BUTTON_POSITIVE));
	}

	private static DialogInterface.OnClickListener relay(final OnDialogButtonClick listener, final int which) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int ignored) {
				// Without a listener, a click only dismisses the dialog.
				if (listener != null) {
					listener.onClick(dialog, which);
				}
			}
		};
	}
}
