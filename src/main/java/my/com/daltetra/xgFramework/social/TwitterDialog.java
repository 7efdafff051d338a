package my.com.daltetra.xgFramework.social;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import my.com.daltetra.xgFramework.utils.Log;

/**
 * Shows Twitter's authorization page in a WebView. When the page sends the browser to
 * TwitterController.CALLBACK_URL (which carries oauth_verifier), that URL goes to the listener
 * before the dialog is dismissed; a page that fails to load goes to onError.
 */
public class TwitterDialog extends Dialog {
	private static final String TAG = "TwitterDialog";

	private TwitterController.TwDialogListener listener;
	private String url;
	private WebView webView;

	public TwitterDialog(Context context) {
		super(context);
	}

	public void setTwDialogListener(TwitterController.TwDialogListener listener) {
		this.listener = listener;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		webView = new WebView(getContext());
		// The listener must be set before show, because the callback and error paths call it
		// without checking for null.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// startsWith matches the callback URL with its query string (oauth_verifier)
				// attached. Returning true keeps the callback from loading.
				if (url.startsWith(TwitterController.CALLBACK_URL)) {
					listener.onComplete(url);
					dismiss();
					return true;
				}
				return false;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				Log.e(TAG, "onReceivedError; " + errorCode + " " + description + " " + failingUrl);
				// The error goes to the listener and the dialog closes, so onComplete does not
				// follow for this page.
				listener.onError(description);
				dismiss();
			}
		});
		setContentView(webView);
		// setUrl must be called before the dialog first shows, since onCreate loads it here.
		webView.loadUrl(url);
	}
}
