/*
 * A WebView for ad content that turns on JavaScript and sends a fixed user agent. Any link the
 * page tries to open is not loaded in place but passed to the activity manager as a market move.
 * The ad type in type goes with each move and with the leave-app report, so subclasses set it when
 * they are built.
 */
package com.w3i.offerwall.maap;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.w3i.common.Log;
import com.w3i.offerwall.enums.W3iSDKResult;
import com.w3i.offerwall.manager.ActivityManager;
import com.w3i.offerwall.manager.SDKResultManager;

public class MAAPWebView extends WebView {
	private ActivityManager  activityManager;
	/**
	 * Stays TYPE_INVALID until a subclass or setType assigns an ad type.
	 */
	protected int			 type = W3iSDKResult.TYPE_INVALID;

	public MAAPWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public MAAPWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public MAAPWebView(Context context) {
		super(context);
		init();
	}
	
	private void init() {
		// This runs from every constructor, so a subclass override of _setWebViewClient runs
		// before that subclass's own field initializers.
		_setWebViewClient();
		
		getSettings().setJavaScriptEnabled(true);
		getSettings().setUserAgentString("Apache-HttpClient/UNAVAILABLE (java 1.4)");
		activityManager = new ActivityManager();
	}
	
	public void setType(Integer type) {
		this.type = type;
	}
	
	protected void _setWebViewClient() {
		setWebViewClient(new CustomWebViewClient());
	}
	
	protected class CustomWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i("MAAPWebView: Intercepted url - " + url);
			activityManager.moveToMarket(getContext(), url, type);
			SDKResultManager.userLeavesApp(type);
			// Returning true keeps the WebView from loading the url itself.
			return true;
		}
	}
}
