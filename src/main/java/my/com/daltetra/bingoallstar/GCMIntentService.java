/*
 * Receives GCM push events and turns incoming messages into a status-bar notification that opens
 * MainActivity. A weak reference set by SetMainWeakReference and a flag set by setInBackground
 * together decide, in MainIsRunning, whether GenerateNotification shows anything. Registration ids
 * are handed to GCMJni.Register, while errors and unregistration are only logged.
 */
package my.com.daltetra.bingoallstar;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gcm.GCMBaseIntentService;

import java.lang.ref.WeakReference;

import my.com.daltetra.xgFramework.gcm.GCMJni;
import my.com.daltetra.xgFramework.utils.Log;

public class GCMIntentService extends GCMBaseIntentService {

	private static final String TAG = "GCMIntentService";
	/**
	 * Weak, so a referenced activity can still be garbage collected. It starts empty, so
	 * MainIsRunning is false until SetMainWeakReference is called.
	 */
	private static WeakReference<Activity> s_MainActivity = new WeakReference<Activity>(null);
	private static boolean s_inBackground = false;

	public GCMIntentService() {
		// The base class receives the sender id supplied by MainActivity.
		super(MainActivity.GetGCMSenderId());
	}

	public static void SetMainWeakReference(Activity mainActivity)
	{
		s_MainActivity = new WeakReference<Activity>(mainActivity);	
	}
	
	public static boolean MainIsRunning()
	{
		// True only when the activity is still reachable and not flagged as in the background;
		// once the activity is collected, the flag no longer matters.
		return s_MainActivity.get() != null && !s_inBackground;
	}

	public static void setInBackground(boolean inBackground)
	{
		s_inBackground = inBackground;
	}

	@Override
	protected void onError(Context context, String errorMsg) {
		Log.e(TAG, TAG + " onError; errorMsg=" + errorMsg);		
	}

	@Override
	protected void onMessage(Context context, Intent msg) {
		Log.d(TAG, TAG + " onMessage;");		
		Bundle extras = msg.getExtras();

		Log.d(TAG, TAG + " onMessage, bundle = " + extras.toString());	

		// Every field is read as a string, and a missing key gives null. A null mid or nid makes
		// parseInt throw NumberFormatException, which the catch in GenerateNotification absorbs.
		String message = extras.getString("msg");
		String mid = extras.getString("mid");
		String nid = extras.getString("nid");
		String re = extras.getString("re");		

		Log.d(TAG, "Message=" + message + ", mid=" + mid + ", nid=" + nid + ", re=" + re);

		// Uses id 0 for every push, so each new notification replaces the previous one instead of
		// stacking.
		GenerateNotification(context, 0, message, mid, nid, re);	
	}

	@Override
	protected void onRegistered(Context context, String regId) {
		Log.d(TAG, TAG + " onRegistered; regId=" + regId);			
		// Forwards the id to GCMJni.Register; nothing in this class stores it.
		GCMJni.Register(regId);
	}

	@Override
	protected void onUnregistered(Context context, String regId) {
		Log.d(TAG, TAG + " onUnregistered; regId=" + regId);		
	}

	public static void GenerateNotification(Context context, int id, String message, 
			String mid, String nid, String re) {

		// Shows nothing while the activity is in front. The seven-argument overload skips this
		// check.
		if(MainIsRunning() == false)
		{
			Log.d(TAG, "Main Activity not running, notify user");
			GenerateNotification(context, id, message, mid, nid, re, null);
		}
		else
		{
			Log.d(TAG, "Main Activity running, don't notify");
		}
	}

	public static void GenerateNotification(Context context, int id, String message, 
			String mid, String nid, String re, String displayTab) {
		CharSequence contentTitle =  context.getString(R.string.app_name);  	// message title
		int icon = R.drawable.icon;        // icon from resources
		long when = System.currentTimeMillis();  // notification time
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(icon, message, when);
		CharSequence contentText = message;      			// message text
		Intent notificationIntent = new Intent(context, MainActivity.class);
		// Only a direct caller of this overload can pass a tab. The path from onMessage passes
		// null, so no displayTab extra is added.
		if (displayTab != null)
			notificationIntent.putExtra("displayTab", displayTab);
		// CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity instead of stacking a new one.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// A push whose mid or nid is missing or not a number still shows; its tap tracks nothing.
		try{
			// Parsing stops at the first failure: a bad mid leaves nid and re unset, while a bad
			// nid keeps mid. A null re becomes -1 without parsing.
			notificationIntent.putExtra("mid", Integer.parseInt(mid));	
			notificationIntent.putExtra("nid", Integer.parseInt(nid));	
			notificationIntent.putExtra("re", re == null ? -1 : Integer.parseInt(re));
		}catch(NumberFormatException ex){
			Log.w(TAG, "Error converting mid, nid or re to int", ex);
		}
		// Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one PendingIntent
		// whose extras are replaced by the latest, so tapping an older notification opens with the
		// newest mid and nid.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
		// Auto-cancel removes the notification once the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		// replace any notification already shown with this id
		notificationManager.cancel(id);
		notificationManager.notify(id, notification);		
	}
}
