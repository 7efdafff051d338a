package com.w3i.offerwall.listeners;

import android.webkit.WebView;

/**
 * Interface to be called when the progress of a WebView changes.
 * 
 */
public interface OnWebViewProgressChanged {
	/**
	 * Raised when the progress changes
	 * 
	 * @param view
	 *            The <code>WebView</code> that hae its progress changed.
	 * @param progress
	 *            The progress of the webview.
	 */
	void progressChanged(WebView view, int progress);
}
