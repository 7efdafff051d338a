package my.com.daltetra.xgFramework.communication;

import android.content.Context;

import my.com.daltetra.xgFramework.utils.Log;

/**
 * Entry of the communication layer (HTTP, socket and XMPP controllers driven by native code).
 * Init keeps the application context for them; a later call keeps the first one.
 */
public class CommunicationController {
	private static final String TAG = "CommunicationController";
	private static Context s_context;

	public static synchronized void Init(Context context) {
		// Only the first call is kept; later contexts are ignored.
		if (s_context == null) {
			// The application context, so this static field keeps no Activity alive.
			s_context = context.getApplicationContext();
			Log.d(TAG, "Init");
		}
	}
}
