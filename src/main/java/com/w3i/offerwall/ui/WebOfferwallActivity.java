/*
 * Loads the URL from the starting intent into a full-screen WebView, under a horizontal progress
 * bar that follows page loading. shouldOverrideUrlLoading routes links: the page's event links
 * trigger the support mail or finish the activity, market links go to ActivityManager with the
 * action type, and all others load in place. The action type read in onCreate is kept for the
 * market hand-off and is reported to SDKResultManager in onDestroy.
 */
package com.w3i.offerwall.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.w3i.offerwall.Constants;
import com.w3i.offerwall.interfaces.OnWebOfferwallEvent;
import com.w3i.offerwall.listeners.OnWebViewProgressChanged;
import com.w3i.offerwall.manager.ActivityManager;
import com.w3i.offerwall.manager.SDKResultManager;
import com.w3i.offerwall.util.SupportMailData;

/**
 * Shows the web offerwall of the URL it is started with. Market links go to the market; the page
 * asks for the support mail or to close through "w3iofferwall:sendFeedback" and
 * "w3iofferwall:close" links.
 */
public class WebOfferwallActivity extends Activity implements OnWebOfferwallEvent, OnWebViewProgressChanged {

	/**
	 * Matched with startsWith, so any text after the event name does not change which event fires.
	 */
	private static final String	SCHEME_EVENT	= "w3iofferwall:";

	private WebView				webView;
	private ProgressBar			progress;
	/**
	 * Null when the intent has no such extra; it is passed on unchanged either way.
	 */
	private Integer				actionType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionType = (Integer) getIntent().getSerializableExtra("actionType");

		progress = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressChanged(view, newProgress);
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith(SCHEME_EVENT + "sendFeedback")) {
					sendFeedback();
				}
				else if (url.startsWith(SCHEME_EVENT + "close")) {
					closeOfferwall();
				}
				else if (url.startsWith("market:")) {
					new ActivityManager().moveToMarket(WebOfferwallActivity.this, url, actionType);
				}
				else {
					// false lets the WebView load the URL itself; the true below marks the link as
					// consumed.
					return false;
				}
				return true;
			}
		});

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(progress, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// Height 0 with weight 1 gives the WebView all the height the progress bar leaves.
		layout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(layout);

		webView.loadUrl(getIntent().getStringExtra(Constants.INTENT_EXTRA_WEB_OFFERWALL_URL));
	}

	@Override
	public void progressChanged(WebView view, int newProgress) {
		progress.setProgress(newProgress);
		// At 100 the bar is GONE, so it takes no room.
		progress.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void sendFeedback() {
		new SupportMailData().sendEmail(this);
	}

	@Override
	public void closeOfferwall() {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		webView.destroy();
		SDKResultManager.actionComplete(actionType);
	}
}
