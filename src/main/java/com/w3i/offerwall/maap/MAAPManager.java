package com.w3i.offerwall.maap;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.w3i.advertiser.NetworkConnectionManager;
import com.w3i.common.Log;
import com.w3i.common.ServerConfig;
import com.w3i.offerwall.business.OfferFull;
import com.w3i.offerwall.communication.ServerRequestManager;
import com.w3i.offerwall.enums.W3iSDKResult;
import com.w3i.offerwall.listeners.OnInterstitialDownloadComplete;
import com.w3i.offerwall.manager.SDKResultManager;
import com.w3i.offerwall.manager.SessionManager;
import com.w3i.offerwall.manager.SharedPreferenceManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Handles creation of interstitial and banner type of ads.
 */
public class MAAPManager {
	/**
	 * Message codes sent from the download thread to the handler; the success codes also tell
	 * failListeners which listener to notify.
	 */
	private final static int	MSG_FAIL						= 663242;
	private final static int	MSG_BANNER_SUCCESS				= 342332;
	private final static int	MSG_BANNER_SUCCESS_SHOW			= 3424222;
	private final static int	MSG_INTERSTITIAL_SUCCESS_SHOW	= 32133;
	private final static int	MSG_INTERSTITIAL_SUCCESS_STORE	= 3424332;
	public static final String	EXTRA_URL						= "url";
	
	/**
	 * Only one pending listener of each kind is held; a second create call replaces the first
	 * listener before the first download reports back.
	 */
	private static OnInterstitialDownloadComplete	interstitialListener	= null;
	private static BannerCreated	bannerListener			= null;
	
	private static int interstitialTheme					= -1;
	private static int bannerTheme							= -1;
	
	private static OfferFull featuredOffer 				= null;
	private static NonIncentedBanner bannerInstance 	= null;
	
	/**
	 * Create a non-incented banner ad.
	 * Will have to call banner.setParent() if you wish the banner view to be
	 * managed (including destroying it) by the SDK. 
	 * @param context The context used to display the ad.
	 * @param listener Called after the banner is created.
	 * @return true if no errors.
	 */
	public static boolean createBanner(Context context, BannerCreated listener) {
		return createBanner(context, listener, true);
	}
	
	/**
	 * Create a non-incented banner ad.
	 * Will have to call banner.setParent() if you wish the banner view to be
	 * managed (including destroying it) by the SDK. 
	 * @param context The context used to display the ad.
	 * @param listener Called after the banner is created.
	 * @param showWhenReady If true, the banner will be shown as soon as it is ready.
	 * Otherwise, setVisibility must be called in order for the banner to show.
	 * @return true if no errors.
	 */
	public static boolean createBanner(Context context, BannerCreated listener, boolean showWhenReady) {
		boolean result = true;
		// An existing banner is handed back again instead of being downloaded a second time.
		if (bannerInstance != null) {
			if (listener != null) {
				listener.bannerCreated(bannerInstance);
			}
		}
		else if ( ! SessionManager.hasSession() || ! NetworkConnectionManager.getInstance(context).isConnected()) {
			// A missing session or network fails the call at once, and a new session is requested
			// for the next attempt.
			SessionManager.createSession();
			result = false;
			if (listener != null) {
				listener.bannerCreated(null);
			}
			SDKResultManager.actionFailed(W3iSDKResult.TYPE_NON_INCENTED_BANNER);
		}
		else {
			bannerListener = listener;
			new HttpThread(generateUrl(SessionManager.getSessionId(), "Banner", bannerTheme), 
					(showWhenReady) ? MSG_BANNER_SUCCESS_SHOW : MSG_BANNER_SUCCESS, context);
		}
		return result;
	}
	
	public static NonIncentedBanner getBanner() {
		return bannerInstance;
	}
	
	public static void destroyBanner() {
		if (bannerInstance != null) {
			bannerInstance.destroy();
			bannerInstance = null;
		}
	}
	
	/**
	 * Create a non-incented interstitial ad.
	 * @param context The context of an activity
	 * @param onOfferDownloadedListener Called after the interstitial is created.
	 * @param showInterstitial If true, the interstitial will be shown as soon as it is ready.
	 * Otherwise, showPendingInterstitial() must be called in order for the interstitial to show.
	 * @return true if no errors.
	 */
	public static boolean createInterstitial(Context context, OnInterstitialDownloadComplete onOfferDownloadedListener, boolean showInterstitial) {
		boolean result = false;
		// The listener is stored before the checks so that the failure path can report to it.
		interstitialListener =  onOfferDownloadedListener;
		
		if ( ! NetworkConnectionManager.getInstance(context).isConnected() || ! SessionManager.hasSession()) {
			SessionManager.createSession();
			if (interstitialListener != null) {
				interstitialListener.downloadComplete(false);
				interstitialListener = null;
			}
			SDKResultManager.actionFailed(W3iSDKResult.TYPE_NON_INCENTED_INTERSTITIAL);
		}
		else { 
			new HttpThread(generateUrl(SessionManager.getSessionId(), "Interstitial", interstitialTheme), 
					(showInterstitial) ? MSG_INTERSTITIAL_SUCCESS_SHOW : MSG_INTERSTITIAL_SUCCESS_STORE, context);
			result = true;
		}
		return result;
	}
	
	/**
	 * Display any interstitial that was created previously.
	 * @param context The context of an activity
	 * @return true if an interstitial is stored and was shown.
	 */
	public static boolean showPendingInterstitial(Context context) {
		boolean result = false;
		try {
			SharedPreferenceManager sp = new SharedPreferenceManager();
			String url = sp.loadInterstitialUrl();
			String html = sp.loadInterstitialBody();
			
			// Both the stored url and body must be present; the stored data is cleared only after
			// the activity has been started, so a failed start leaves it for another try.
			if (url != null && html != null) {
				Intent intent = new Intent(context, NonIncentedInterstitialActivity.class);
				intent.putExtra(NonIncentedInterstitialActivity.INTENT_EXTRA_URL, url);
				intent.putExtra(NonIncentedInterstitialActivity.INTENT_EXTRA_HTML_DATA, html);
				context.startActivity(intent);
				sp.clearInterstitialData();
				result = true;
			}
			else {
				Log.w("MAAPManager: No interstitial data stored.");
			}
		} catch (Exception e) {
			Log.e("MAAPManager: Exception caught in showPendingInterstitial", e);
		}
		if (!result) {
			SDKResultManager.actionFailed(W3iSDKResult.TYPE_NON_INCENTED_INTERSTITIAL);
		}
		return result;
	}
	
	private static String generateUrl(long sessionId, String format, int theme) {
		// For example, session 5 and format "Banner" with theme -1 give
		// "...?SessionId=5&AdUnitId=Banner&ThemeId=-1"; -1 is sent when no theme was set.
		String result = ServerConfig.applyConfiguration("MaapApi/GetFeaturedOffer.aspx?SessionId=" + sessionId + "&AdUnitId=" + format + "&ThemeId=" + theme);
		Log.i("MAAPManager: generated url = " + result);
		return result;
	}
	
	/**
	 * Display the featured non-incented offer page
	 * @param context The context of an activity
	 */
	public static void showFeaturedOffer(Context context) {
		ServerRequestManager.getInstance().getMAAPFeaturedOffer(context);
	}
	
	/**
	 * Sets the featured offer.
	 * @param offer The featured offer
	 */
	public static void setFeaturedOffer(OfferFull offer) {
		featuredOffer = offer;
	}
	
	/**
	 * @return The featured offer
	 */
	public static OfferFull getFeaturedOffer() {
		return featuredOffer;
	}

	/**
	 * Sets the theme that the next interstitial creation should use.
	 * @param newTheme The theme id
	 */
	public static void setInterstitialTheme(int newTheme) {
		interstitialTheme = newTheme;
	}
	
	/**
	 * Sets the theme that the next banner (banner format) creation should use.
	 * @param newTheme The theme id
	 */
	public static void setBannerTheme(int newTheme) {
		bannerTheme = newTheme;
	}
	
	/**
	 * Downloads the ad on its own thread, then hands the result to a Handler, because the views
	 * and activities it creates must be built on the thread that made the Handler.
	 */
	private static class HttpThread implements Runnable {
		/**
		 * This is created with the thread's constructor, so it binds to the caller's looper, and
		 * the caller must have one.
		 */
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case MSG_FAIL:
						failListeners();
						clean();
						break;
					case MSG_BANNER_SUCCESS:
						bannerSuccess(false);
						break;
					case MSG_BANNER_SUCCESS_SHOW:
						bannerSuccess(true);
						break;
					case MSG_INTERSTITIAL_SUCCESS_SHOW:
						interstitialSuccess();
						break;
					case MSG_INTERSTITIAL_SUCCESS_STORE:
						storeInterstitial();
						break;
				}
			}
			private void failListeners() {
				Integer result = W3iSDKResult.TYPE_INVALID;
				// Uses the requested success code to decide which ad type failed.
				switch (handlerMessage) {
					case MSG_BANNER_SUCCESS:
					case MSG_BANNER_SUCCESS_SHOW:
						result = W3iSDKResult.TYPE_NON_INCENTED_BANNER;
						if (bannerListener != null) {
							bannerListener.bannerCreated(null);
						}
						break;
					case MSG_INTERSTITIAL_SUCCESS_SHOW:
					case MSG_INTERSTITIAL_SUCCESS_STORE:
						result = W3iSDKResult.TYPE_NON_INCENTED_INTERSTITIAL;
						if (interstitialListener != null) {
							interstitialListener.downloadComplete(false);
						}
						break;
				}
				SDKResultManager.actionFailed(result);
			}
		};
		
		private String	htmlData;
		private String 	url;
		private Context context;
		private int handlerMessage;
		/**
		 * Each download thread has its own client, set back to null when its run ends.
		 */
		private HttpClient client = null;
		
		/**
		 * The thread starts as soon as the object is built, so url, context and the message code
		 * are assigned before it starts.
		 */
		HttpThread(String url, int whatSuccess, Context context) {
			this.url = url;
			this.context = context;
			this.handlerMessage = whatSuccess;
			Thread t = new Thread(this);
			t.start();
		}
		
		private void bannerSuccess(boolean show) {
			try {
				// With no listener, nobody asked for the banner, so no view is built.
				if (bannerListener != null) {
					NonIncentedBanner banner = new NonIncentedBanner(context);
					banner.loadDataWithBaseURL(url, htmlData, "text/html", "UTF-8", null);
					banner.setLoaded(show);
					bannerInstance = banner;
					bannerListener.bannerCreated(banner);
				}
				clean();
			}
			catch (Exception e) {
				Log.e("MAAPManager: Exception caught in bannerSuccess", e);
				SDKResultManager.actionFailed(W3iSDKResult.TYPE_NON_INCENTED_BANNER);
			}
		}
		
		private void interstitialSuccess() {
			try {
				Intent intent = new Intent(context, NonIncentedInterstitialActivity.class);
				intent.putExtra(NonIncentedInterstitialActivity.INTENT_EXTRA_URL, url);
				intent.putExtra(NonIncentedInterstitialActivity.INTENT_EXTRA_HTML_DATA, htmlData);
				context.startActivity(intent);
					
				if (interstitialListener != null) {
					interstitialListener.downloadComplete(true);
				}
				clean();
			}
			catch (Exception e) {
				Log.e("MAAPManager: Exception caught in interstitialSuccess", e);
				SDKResultManager.actionFailed(W3iSDKResult.TYPE_NON_INCENTED_INTERSTITIAL);
			}
			return;
		}
		
		private void storeInterstitial() {
			try {
				SharedPreferenceManager sp = new SharedPreferenceManager();
				sp.storeInterstitial(url, htmlData);
				if (interstitialListener != null) {
					interstitialListener.downloadComplete(true);
				}
				clean();
			}
			catch (Exception e) {
				Log.e("MAAPManager: Exception caught in storeInterstitial", e);
				SDKResultManager.actionFailed(W3iSDKResult.TYPE_NON_INCENTED_INTERSTITIAL);
			}
		}
		
		/**
		 * Drops the context and the handler, and clears the static listener of this download's ad
		 * type; the other type's download may still be on its way.
		 */
		private void clean() {
			context = null;
			handler = null;
			if (handlerMessage == MSG_BANNER_SUCCESS || handlerMessage == MSG_BANNER_SUCCESS_SHOW) {
				bannerListener = null;
			}
			else {
				interstitialListener = null;
			}
		}
		
		@Override
		public void run() {
			try {
				if (client == null) {
					client = new DefaultHttpClient();
				}
				HttpGet request = new HttpGet(url);
				client.getParams().setParameter("http.useragent", "Apache-HttpClient/UNAVAILABLE (java 1.4)");
				HttpResponse response = client.execute(request);
				
				// Any status of 400 or above counts as a failure, and the body is logged only for
				// diagnosis.
				if (response.getStatusLine().getStatusCode() >= 400) {
					Log.e("HttpThread: Error while downloading the Banner content. Status code " + response.getStatusLine().getStatusCode());
					Log.e("HttpThread: Content - " + convertStreamToString(response.getEntity().getContent()));
					handler.sendEmptyMessage(MSG_FAIL);
					return; 
				}
				
				Header[] headers = response.getAllHeaders();
				String contentType = null;
				for (Header h : headers) {
					if (h.getName().equalsIgnoreCase("Content-Type")) {
						contentType = h.getValue();
						break;
					}
				}
				
				// A response without a Content-Type header leaves contentType null; the
				// NullPointerException this causes is caught below and reported as a failure.
				if (contentType.contains("text/plain")) {
					Log.e("HttpThread: The content is plain text.");
					Log.i("HttpThread: content - " + convertStreamToString(response.getEntity().getContent()));
					handler.sendEmptyMessage(MSG_FAIL);
					return;
				}
				if (contentType.contains("text/html")) {
					HttpEntity entity = response.getEntity();
					htmlData = convertStreamToString(entity.getContent());
					// htmlData is set before the message is posted, so the handler always reads
					// the downloaded body.
					handler.sendEmptyMessage(this.handlerMessage);
					entity.consumeContent();
					Log.i("HttpThread: The content is html.");
					Log.i("HttpThread: content - " + htmlData);
					return;
					
				}
				Log.e("HttpThread: The content is in invalid format. " + contentType);
				handler.sendEmptyMessage(MSG_FAIL);
				return;
			} catch (Exception e) {
				Log.e("HttpThread: Unexpected exception caught while trying to download Banner content", e);
				if (handler != null) {
					handler.sendEmptyMessage(MSG_FAIL);
				}
				return;
			}
			finally {
				// Each run shuts down and drops its own client; the next download creates a new one.
				if (client != null) {
					client.getConnectionManager().shutdown();
				}
				client = null;
			}
		}

		/**
		 * Reads the whole stream as UTF-8 and closes it; a null stream or a read error gives "".
		 */
		public String convertStreamToString(InputStream is) {
			if (is != null) 	{
				try {
					Writer writer = new StringWriter();
					char[] buffer = new char[1024];
					try {
						Reader reader = new BufferedReader(
								new InputStreamReader(is, "UTF-8"));
						int n;
						while ((n = reader.read(buffer)) != -1) {
							writer.write(buffer, 0, n);
						}
					} finally {
						is.close();
					}
					return writer.toString();
				} catch (Exception e) {
					Log.e("MAAPManager.convertStreamToString(): exception caught.", e);
				}
			}
			return "";
		}
	}
}
