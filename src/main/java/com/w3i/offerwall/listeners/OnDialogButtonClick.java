package com.w3i.offerwall.listeners;

import android.content.DialogInterface;

/**
 * Defines enumerated values for dismiss behavior of an AlertDialog.
 */
public interface OnDialogButtonClick extends DialogInterface.OnClickListener {

	/**
	 * Indicates the negative button was clicked on
	 * the dialog.
	 */
	int BUTTON_NEGATIVE = -2;

	/**
	 * Indicates the positive button was clicked on
	 * the dialog.
	 */
	int BUTTON_POSITIVE = -1;
	
	/**
	 * Indicates the neutral button was clicked on
	 * the dialog.
	 */
	int BUTTON_NEUTRAL = -3;

}
