/*
 * Runs a Twitter OAuth sign-in and then posts one status update. login() fetches a request token
 * and shows the dialog at its authentication URL. The dialog's completion callback hands the
 * returned URL to processToken, which exchanges the verifier for an access token, publishes it to
 * TwitterCpp2Java and calls postTweet. Each network call runs on its own thread that the caller
 * joins, so the caller blocks until it ends and reads the result from fields such as requestToken,
 * accessToken, updateSuccess and tweetTwice. Each toast that is shown also finishes the activity.
 */
package my.com.daltetra.xgFramework.social;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import my.com.daltetra.xgFramework.utils.Log;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

public class TwitterController {
	private static final String TAG = "TwitterApp";
	/**
	 * Sent as the OAuth callback when the request token is fetched; it is public and non-final, so
	 * it can be reassigned before login().
	 */
	public static String CALLBACK_URL = "x://callback";
	private AccessToken accessToken;
	private Context context;
	private Activity activity;
	private String consumerKey;
	private String consumerSecret;
	private String tweetText;
	private RequestToken requestToken;
	private String verifier;
	private Twitter twitter;
	private TwitterDialog twitterDialog;
	/**
	 * updateSuccess and tweetTwice are set only by postTweet's worker thread and are never reset,
	 * so a reused controller keeps the earlier flags.
	 */
	private boolean updateSuccess;
	private boolean tweetTwice;

	public interface TwDialogListener {
		public void onComplete(String value);

		public void onError(String value);
	}

	public TwitterController() {
	}

	/**
	 * The dialog must be non-null, because a listener is registered on it here; its onComplete
	 * value is parsed as a URI and passed to processToken.
	 */
	public TwitterController(Activity act, String tweet, TwitterDialog dialog, String cKey, String cSecret) {
		activity = act;
		context = act;
		consumerKey = cKey;
		consumerSecret = cSecret;
		twitter = new TwitterFactory().getInstance();
		twitter.setOAuthConsumer(consumerKey, consumerSecret);
		tweetText = tweet;
		twitterDialog = dialog;

		twitterDialog.setTwDialogListener(new TwDialogListener() {

			@Override
			public void onComplete(String value) {
				Uri uri = Uri.parse(value);
				processToken(uri);
			}

			@Override
			public void onError(String value) {
				Log.i(TAG, "Failed opening authorization page");
			}
		});
	}

	public void login() throws Exception {
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					requestToken = twitter.getOAuthRequestToken(CALLBACK_URL);
				} catch (TwitterException e) {
					Log.i(TAG, "fail to get requestToken");
				}
			}
		});

		// start thread
		t.start();

		// wait for thread
		t.join();

		// requestToken stays null when getOAuthRequestToken threw, since the worker only logs the
		// exception; the activity is then closed without showing the dialog.
		if (requestToken == null) {
			failToast();
			Log.i(TAG, "no requestToken. stop show dialog");
			activity.finish();
		} else {
			String authenticationUrl = requestToken.getAuthenticationURL();
			twitterDialog.setUrl(authenticationUrl);
			Log.i(TAG, authenticationUrl);
			twitterDialog.show();
		}
	}

	public void processToken(Uri uri) {
		try {
			verifier = uri.getQueryParameter("oauth_verifier");

			// verifier is null when the callback URI has no oauth_verifier query parameter, for
			// example when the user backs out of the authorization page.
			if (requestToken == null || verifier == null) {
				Log.i(TAG, "no requestToken, stop get accesstoken");
				failToast();
			} else {
				// get access token in a separated thread
				Thread t = new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							accessToken = twitter.getOAuthAccessToken(requestToken, verifier);
						} catch (TwitterException e) {
							Log.e(TAG, "Fail to get AccessToken");
						}
					}
				});

				// start thread
				t.start();

				// wait for thread
				t.join();

				if (accessToken == null) {
					Log.i(TAG, "no AccessToken, stop tweet");
					failToast();
				} else {
					String token = accessToken.getToken();
					String secret = accessToken.getTokenSecret();
					Log.i("twittertest", "access token received");
					TwitterCpp2Java.setAccessToken(accessToken);
					// The access token is rebuilt from its token and secret and set on the shared
					// Twitter instance, so the following updateStatus is signed for this user.
					twitter.setOAuthAccessToken(new AccessToken(token, secret));
					accessToast();
					postTweet();
					// postTweet already shows the success toast. A duplicate shows its own toast,
					// and any other failure throws into the catch below, which shows the fail
					// toast.
					if (tweetTwice) {
						tweetTwiceToast();
					} else if (!updateSuccess) {
						throw new Exception();
					}
				}
			}
		} catch (Exception ex) {
			failToast();
		}
	}

	/**
	 * Returns true only when updateStatus succeeded and no duplicate was flagged; on failure the
	 * caller must choose the toast.
	 */
	public boolean postTweet() throws InterruptedException {
		boolean success = false;
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					twitter.updateStatus(tweetText);
					updateSuccess = true;
				} catch (TwitterException e) {
					Log.e(TAG, e.getMessage());
					// A rejected duplicate is detected by the substring "duplicate" in the error
					// message; other errors leave tweetTwice false.
					if (e.getErrorMessage() != null && e.getErrorMessage().contains("duplicate")) {
						tweetTwice = true;
					}
					Log.e(TAG, "Fail to tweet");
				}
			}
		});

		// start thread
		t.start();

		// wait for thread
		t.join();

		if (updateSuccess && !tweetTwice) {
			Log.i(TAG, "update tweet");
			successToast();
			success = true;
		}

		return success;
	}

	public void successToast() {
		Toast.makeText(context, "Tweet Success", Toast.LENGTH_LONG).show();
		activity.finish();
	}

	public void failToast() {
		Toast.makeText(context, "Tweet Fail", Toast.LENGTH_LONG).show();
		activity.finish();
	}

	/**
	 * Has no body; it is called right after the access token is stored.
	 */
	public void accessToast() {
	}

	public void tweetTwiceToast() {
		Toast.makeText(context, "Whoops! You already tweeted that...", Toast.LENGTH_LONG).show();
		activity.finish();
	}
}
