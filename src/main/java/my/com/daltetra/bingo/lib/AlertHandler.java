/*
 * Shows an Android alert built from a message Bundle and reports the chosen button to native code
 * as a number: 1 for the positive button, 2 for neutral, and 0 for cancel or back. handleMessage
 * builds the dialog on the handler's looper thread. It keeps the shown dialog in
 * dismissDialogInterface, so checkAlertPop can tell whether an alert is up and onFail can close it
 * with result 0. setDelegate must run before any button is pressed, because every listener reports
 * through alertDelegate.
 */
package my.com.daltetra.bingo.lib;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import my.com.daltetra.xgFramework.iab.Java2CppJni;
import my.com.daltetra.xgFramework.utils.Log;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AlertHandler extends Handler {
	private final String TAG = "AlertHandler";

	private Cocos2dxActivity app;
	private AlertDialog.Builder dialog;
	/**
	 * Holds the dialog that is currently shown; null means no alert is up. handleMessage sets it,
	 * and the dismiss listener or onFail clears it.
	 */
	private DialogInterface dismissDialogInterface;
	private AlertHelper.AlertDelegate alertDelegate;

	public AlertHandler() {
	}

	public AlertHandler(Cocos2dxActivity activity) {
		this.app = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		Bundle bun = msg.getData();
		// A fresh builder is made for each message, so each alert has only the buttons named in
		// that Bundle; a missing key leaves that button out.
		dialog = new AlertDialog.Builder(this.app);
		dialog.setTitle(bun.getString("title"));
		dialog.setMessage(bun.getString("message"));
		String positiveButton = bun.getString("positiveButton");
		String negativeButton = bun.getString("cancelButton");
		String neutralButton = bun.getString("neutralButton");

		if (neutralButton!=null){
			dialog.setNeutralButton(neutralButton,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						alertDelegate.onFinished(2);
						dialog.cancel();
					}
				});
		}
		if (positiveButton != null) {
			dialog.setPositiveButton(positiveButton,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							alertDelegate.onFinished(1);
							dialog.dismiss();
						}
					});
		}

		if (negativeButton != null) {
			dialog.setNegativeButton(negativeButton,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							alertDelegate.onFinished(0);
							dialog.cancel();
						}
					});
		}

		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// With setCancelable(false) the system no longer cancels on back, so back is
				// handled here and reported as 0, the same as the negative button.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					alertDelegate.onFinished(0);
					dialog.cancel();
					return true;
				}
				return false;
			}
		});
		// Touching outside would cancel the alert without a result; it stays up until a button or
		// back is pressed.
		dialog.setCancelable(false);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface shown) {
				// Once the alert is gone, checkAlertPop is false and onFail reports nothing.
				if (dismissDialogInterface == shown) {
					dismissDialogInterface = null;
				}
			}
		});
		dismissDialogInterface = dialog.show();
	}

	public void setDelegate(AlertHelper.AlertDelegate delegate) {
		alertDelegate = delegate;
	}

	public void onFail() {
		// Does nothing when no alert is up, so repeated calls report at most one result.
		if (dismissDialogInterface != null) {
			Log.i(TAG, "onFail");
			dismissDialogInterface.cancel();
			dismissDialogInterface = null;
			dialog = null;
			// Reports 0 straight to native code, the same value as cancel, without going through
			// alertDelegate.
			Java2CppJni.onAlertFinished(0);
		}
	}
	
	public boolean checkAlertPop(){
	    return dismissDialogInterface != null;
	}
}
