/*
 * Shows an interstitial full screen. The url and HTML arrive as intent extras and are loaded into
 * a NonIncentedInterstitial, with the url as the base. A dismiss finishes the activity. A proceed
 * marks that the user left, finishes the activity and reports it. onPause reports completion
 * unless the user proceeded. The session is renewed on resume, on pause and on destroy.
 */
package com.w3i.offerwall.maap;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.w3i.offerwall.enums.W3iSDKResult;
import com.w3i.offerwall.manager.SDKResultManager;
import com.w3i.offerwall.manager.SessionManager;

public class NonIncentedInterstitialActivity extends Activity {
	public static final String INTENT_EXTRA_URL = "InterstitialUrl";
	public static final String INTENT_EXTRA_HTML_DATA = "InterstitialHtmlData";
	
	private NonIncentedInterstitial interstitial;
	private String url;
	private String htmlData;
	/**
	 * onProceedListener clears this flag before calling finish, so the later onPause skips the
	 * completion report, which would otherwise be sent after the leave-app report.
	 */
	private boolean userDoneWithApp = true;
	
	private NonIncentedInterstitial.OnDismiss onDismissListener = new NonIncentedInterstitial.OnDismiss() {
		public void onDismiss(WebView webView) {
			finish();
		}
	};
	private NonIncentedInterstitial.OnProceed onProceedListener = new NonIncentedInterstitial.OnProceed() {
		public void onProceed(WebView webView) {
			userDoneWithApp = false;
			finish();
			SDKResultManager.userLeavesApp(W3iSDKResult.TYPE_NON_INCENTED_INTERSTITIAL);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		SDKResultManager.cancelCallback(W3iSDKResult.TYPE_NON_INCENTED_INTERSTITIAL);
		interstitial = new NonIncentedInterstitial(this);
		
		url = getIntent().getStringExtra(INTENT_EXTRA_URL);
		htmlData = getIntent().getStringExtra(INTENT_EXTRA_HTML_DATA);
		
		setContentView(interstitial);
		interstitial.setOnDismissListener(onDismissListener);
		interstitial.setOnProceedListener(onProceedListener);
		// Loading with the url as the base lets relative links in the HTML resolve against that
		// address.
		interstitial.loadDataWithBaseURL(url, htmlData, "text/html", "UTF-8", null);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		SessionManager.createSession();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		SessionManager.createSession();
		if (userDoneWithApp) {
			SDKResultManager.actionCompleteStandardDelay(W3iSDKResult.TYPE_NON_INCENTED_INTERSTITIAL, true);
		}	// else result handled already in onProceedListener
	}

	@Override
	protected void onDestroy() {
		// The view is destroyed before super.onDestroy, which clears its dismiss listener so it
		// can no longer call finish.
		interstitial.destroy();
		super.onDestroy();
		SessionManager.createSession();
	}
}
