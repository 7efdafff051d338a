/*
 * Static entry point that packs alert text into a Message and posts it to the AlertHandler given
 * to init, so the dialog is built on that handler's thread. init must run first; it also installs
 * a delegate that forwards each button result to native code.
 */
package my.com.daltetra.bingo.lib;

import android.os.Bundle;
import android.os.Message;

import my.com.daltetra.xgFramework.iab.Java2CppJni;
import my.com.daltetra.xgFramework.utils.Log;

public class AlertHelper {
	private static AlertHandler alertHandler;
	private static final String TAG = "AlertHelper";

	public static void init(AlertHandler handler) {
		AlertDelegate delegate = new AlertDelegate() {

			@Override
			public void onFinished(int alertSign) {
				Java2CppJni.onAlertFinished(alertSign);
			}
		};

		handler.setDelegate(delegate);

		alertHandler = handler;
	}

	public static void showAlert(String title, String message,
			String[] buttonTitle, String cancelTitle) {
		Log.i(TAG, "start show alert");

		Message msg = new Message();
		Bundle bun = new Bundle();

		// One title fills the positive button, and two fill positive then neutral; any other count
		// adds neither. A null cancelTitle leaves the negative button out, since the handler skips
		// null keys.
		if (buttonTitle.length == 1) {
			bun.putString("positiveButton", buttonTitle[0]);
		} else if (buttonTitle.length == 2) {
			bun.putString("positiveButton", buttonTitle[0]);
			bun.putString("neutralButton", buttonTitle[1]);
		}
		bun.putString("message", message);
		bun.putString("title", title);
		bun.putString("cancelButton", cancelTitle);
		msg.setData(bun);

		Log.i(TAG, "Log");
		alertHandler.sendMessage(msg);
		Log.i(TAG, "Release");
	}

	public interface AlertDelegate {
		public void onFinished(int alertSign);
	}

}
