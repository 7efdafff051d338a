/*
 * Stores the "referrer" extra of each broadcast it gets in the private "mdotm" preferences,
 * replacing any earlier value; a broadcast without the extra leaves the stored value as it was.
 */
package my.com.daltetra.bingo.adnetwork;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import my.com.daltetra.xgFramework.utils.Log;

/**
 * MdotM install attribution: keeps the install referrer in the "mdotm" preferences ("referrer").
 */
public class MdotmReceiver extends BroadcastReceiver {
	private static final String TAG = "MdotmReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		String referrer = intent.getStringExtra("referrer");
		Log.d(TAG, "onReceive; referrer=" + referrer);
		if (referrer != null) {
			// commit writes synchronously, so the value is saved before onReceive returns.
			context.getSharedPreferences("mdotm", Context.MODE_PRIVATE).edit().putString("referrer", referrer).commit();
		}
	}
}
