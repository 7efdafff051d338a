/*
 * An interstitial WebView with its own client, so the page can close itself or go on to an offer.
 * A url that starts with w3imaap:dismissView calls the dismiss listener and is consumed. Any other
 * url calls the proceed listener and then goes to the base client, which makes the market move.
 * Both listeners are optional and are set after construction.
 */
package com.w3i.offerwall.maap;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.w3i.offerwall.enums.W3iSDKResult;

public class NonIncentedInterstitial extends MAAPWebView {
	public interface OnDismiss {
		void onDismiss(WebView webView);		
	}
	
	public interface OnProceed {
		void onProceed(WebView webView);
	}
	
	private OnDismiss onDismissListener	= null;
	private OnProceed onProceedListener = null;
	
	public NonIncentedInterstitial(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public NonIncentedInterstitial(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public NonIncentedInterstitial(Context context) {
		super(context);
		init();
	}
	
	private void init() {
		// Sets the ad type that the inherited client sends with market moves and leave-app
		// reports.
		type = W3iSDKResult.TYPE_NON_INCENTED_INTERSTITIAL;
	}
	
	@Override
	protected void _setWebViewClient() {
		setWebViewClient(new InterstitialWebViewClient());
	}
	
	public void setOnDismissListener(OnDismiss listener) {
		this.onDismissListener = listener;
	}
	
	public void setOnProceedListener(OnProceed listener) {
		this.onProceedListener = listener;
	}
	
	@Override
	public void destroy() {
		// After destroy, a dismiss url no longer reaches the listener.
		this.onDismissListener = null;
		super.destroy();
	}
	
	private class InterstitialWebViewClient extends MAAPWebView.CustomWebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean result = false;
			// Only the prefix is checked, so a url such as w3imaap:dismissViewNow also counts as a
			// dismiss.
			if (url.startsWith("w3imaap:dismissView")) {
				if(onDismissListener != null) {
					onDismissListener.onDismiss(view);
				}
				result = true;
			}
			else {
				if (onProceedListener != null) {
					onProceedListener.onProceed(view);
				}
				// The base client opens the market, reports that the user is leaving the app, and
				// returns true.
				result = super.shouldOverrideUrlLoading(view, url);
			}
			return result;
		}
	}
}
