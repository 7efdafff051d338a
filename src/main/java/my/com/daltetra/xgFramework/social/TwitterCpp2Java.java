/*
 * A static bridge that holds the activity used to launch tweets and the access token shared across
 * screens. tweet() starts TwitterActivity with the message as an extra, after init() has stored an
 * activity. TwitterController stores the token through setAccessToken after sign-in; isConnect()
 * reports whether a token is held, and logout() clears it.
 */
package my.com.daltetra.xgFramework.social;

import android.app.Activity;
import android.content.Intent;

import my.com.daltetra.bingoallstar.TwitterActivity;
import my.com.daltetra.xgFramework.utils.Log;

import twitter4j.auth.AccessToken;

public class TwitterCpp2Java {
	private static final String TAG = "TwitterCpp2Java";
	/**
	 * Intent extra key under which tweet() passes the message to TwitterActivity.
	 */
	public static final String TWEET_MESSAGE = "com.daltetra.xgFramework.social.TWEETMESSAGE";
	private static Activity activity = null;
	private static AccessToken accessToken;

	public static void init(Activity act) {
		activity = act;
	}

	// Entry point to tweet a message; opens the Twitter activity with the message as extra.
	public static void tweet(String message) {
		// Before init(), or after init(null), nothing is launched and only a log line is written.
		if (activity != null) {
			Intent intent = new Intent(activity, TwitterActivity.class);
			intent.putExtra(TWEET_MESSAGE, message);
			activity.startActivity(intent);
		} else {
			Log.i(TAG, "fail to connect to twitter");
		}
	}

	/**
	 * True after setAccessToken with a non-null token, until logout().
	 */
	public static boolean isConnect() {
		return getAccessToken() != null;
	}

	public static void connect() {
	}

	public static void logout() {
		accessToken = null;
	}

	public static void setAccessToken(AccessToken token) {
		accessToken = token;
	}

	public static AccessToken getAccessToken() {
		return accessToken;
	}
}
