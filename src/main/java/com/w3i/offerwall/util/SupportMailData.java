package com.w3i.offerwall.util;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.w3i.common.Version;

/**
 * Builds the support e-mail of the rewards program: the app, SDK version, device and device id.
 */
public class SupportMailData {

	/** The rewards program's support address (not given in the SDK: a placeholder). */
	public static final String	SUPPORT_EMAIL	= "support@exemplar.example";

	/**
	 * Opens the e-mail app with the support mail filled in.
	 */
	public void sendEmail(Context context) {
		String appName = String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
		// A device with no ANDROID_ID puts "null" in the body, as string concatenation does.
		String body = "App: " + appName + " (" + context.getPackageName() + ")"
				+ "\nSDK version: " + Version.PUBLISHER
				+ "\nDevice: " + Build.MANUFACTURER + " " + Build.MODEL
				+ "\nOS version: " + Build.VERSION.RELEASE
				+ "\nDevice id: " + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
				+ "\n\nQuestion:\n";

		Intent intent = new Intent(Intent.ACTION_SEND);
		// The MIME type of an e-mail message, so that apps that send mail answer the intent.
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { SUPPORT_EMAIL });
		intent.putExtra(Intent.EXTRA_SUBJECT, "Reward Questions: " + appName);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		// Needed because the context may not be an Activity, and starting an activity from one
		// requires a new task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
