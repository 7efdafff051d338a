/*
 * Shows an HTML ad as a dimmed, framed popup with a close button, or, when started with a "url"
 * extra, follows that URL's redirects in the background and opens the final address in an external
 * viewer. The two modes are linked: when the ad page navigates anywhere other than its own data:
 * URL, the click is intercepted. The popup then closes and a new instance of this activity is
 * started with the clicked URL, either right away or after a session dialog when external_args
 * carries a campaign id. Closing goes through finishPopup, which notifies PopupAd's static
 * listener and resets PopupAd's static state. On the first resume, the win URL, if given, is
 * requested once in the background.
 */
package com.tordetec.appsponsorsdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tordetec.appsponsorsdk.resource.Drawables;
import com.belriza.sdk.VoxelSDK;
import com.belriza.sdk.ad.VoxelAppDialog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class PopupAdActivity extends Activity {
	
	/**
	 * Used only in redirect mode: it shows a progress dialog on the UI thread, resolves adUrl on a
	 * worker thread, then finishes this activity and hands the resolved URL to the system.
	 */
	private class RedirectTask extends AsyncTask<String, Integer, String> { 
	    Activity activity;
	    
	    private RedirectTask(Activity activity) { 
	        this.activity = activity; 
	    } 

	    private ProgressDialog adProgress;
	    /**
	     * onPreExecute runs on the UI thread before doInBackground, so the dialog is up before any
	     * network work starts, and it cannot be cancelled while the request runs.
	     */
	    protected void onPreExecute() { 
	        	adProgress = new ProgressDialog(activity,0);  
	        	adProgress.setTitle("");
	        	adProgress.setCancelable(false);
	            adProgress.setMessage("Loading...");
	            adProgress.show();
	        
	    } 

	    @Override
	    protected  String doInBackground(String... params) { 
	      // postData rewrites the adUrl field on the worker thread, and onPostExecute reads it
	      // afterwards; AsyncTask orders the two, so the returned null carries nothing.
	      postData();
	        return null; 
	    } 

	    protected void onProgressUpdate(Integer... progress) { 
	    } 

	    @Override 
	    protected void onPostExecute(String result) { 
	        super.onPostExecute(result); 
	        // The dialog is dismissed before finish() so it does not outlive the activity that
	        // owns it.
	        adProgress.dismiss();
	        // finish() only schedules teardown, so the code below still runs; a non-web adUrl ends
	        // here with nothing opened.
	        PopupAdActivity.this.finish();
	        if (!isWebUrl(adUrl))
	        	return;
	        if(adUrl.indexOf("https://play.google.com/store/apps/")>-1)
	        	adUrl=adUrl.replace("https://play.google.com/store/apps/", "market://");
			Intent i=new Intent(Intent.ACTION_VIEW,  Uri.parse(adUrl));
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PopupAdActivity.this.startActivity(i);
	    }
	    
	    public void postData() {
	        // Create a new HttpClient and GET request; follow redirects to resolve the final URL
	        if (!isWebUrl(adUrl))
	        	return;
	        // DefaultHttpClient follows redirects itself, so after execute() the context describes
	        // the last hop rather than the first request.
	        HttpClient httpclient = new DefaultHttpClient();
	        HttpGet httpGet = new HttpGet(adUrl);
	        	try {
	        		HttpContext localContext = new BasicHttpContext();
	        	    HttpResponse response = httpclient.execute(httpGet, localContext);
	                 // A non-200 final status is thrown and caught below, leaving adUrl unchanged,
	                 // so onPostExecute then opens the original unresolved URL.
	                 if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) { 

	                     throw new IOException(response.getStatusLine().toString());
	                 }

	                 // The context holds the last request sent and its target host; that request's
	                 // URI may be only a path, so it is prefixed with the host's scheme, name and
	                 // port to form an absolute URL.
	                 HttpUriRequest currentReq = (HttpUriRequest) localContext.getAttribute(ExecutionContext.HTTP_REQUEST);
	                 HttpHost currentHost = (HttpHost)  localContext.getAttribute(ExecutionContext.HTTP_TARGET_HOST);
	                 String currentUrl = (currentReq.getURI().isAbsolute()) ?
	                 currentReq.getURI().toString() : (currentHost.toURI() + currentReq.getURI());
	                 adUrl = currentUrl;
	        	} catch (ClientProtocolException e) {
	        	} catch (IOException e) {
	        	    e.printStackTrace();
	        	} finally {
	        	    // Runs on success and on every caught failure, releasing the connections even
	        	    // though the response body is never read.
	        	    httpclient.getConnectionManager().shutdown();
	        	}
	    }
    }

	/**
	 * Keys read from the launching intent in HTML mode; the literal "url" key read in onCreate
	 * selects redirect mode instead.
	 */
	public static final String EXTRA_HTML = "html";
    public static final String EXTRA_WIDTH = "width";
    public static final String EXTRA_HEIGHT = "height";
    public static final String EXTRA_ORIENTATION = "orientation";
    public static final String EXTRA_ROTATION = "rotation";
    public static final String EXTRA_FORCE_ROTATE = "force_rotate";
    public static final String EXTRA_WIN_URL = "win_url";
    public static final String EXTRA_EXTERNAL_ARGS = "external_args";
 
    /**
     * RESULT_FIRST_USER is 1, so the result code set by finishPopup is 3.
     */
    public static final int RESULT_AD_FINISHED = RESULT_FIRST_USER + 2;

    private static final String TAG = "PopupAdActivity";
    /**
     * Measured in dp; converted to pixels, it is the limit the ad's larger side must exceed for
     * the large frame and close button to be used.
     */
    private static final int MAX_SMALL_SIZE = 390;
    private static final int DEFAULT_WIDTH = 300;
    private static final int DEFAULT_HEIGHT = 300;

    /**
     * The intent extra replaces this in HTML mode; the default PORTRAIT value (1) equals
     * Configuration.ORIENTATION_PORTRAIT, so lockOrientation reads it as portrait either way.
     */
    private int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    private int rotation = Surface.ROTATION_0;
    /**
     * When true, orientation is passed straight to setRequestedOrientation as an ActivityInfo
     * value; when false, lockOrientation reads it as a Configuration value and combines it with
     * rotation.
     */
    private boolean forceRotate = false;
    /**
     * A non-empty value selects redirect mode; postData later overwrites it with the resolved
     * address.
     */
    private String adUrl="";
    private String winUrl="";
    private String external_args="";
    private int campaignId = 0;
    /**
     * Holds the intercepted URL so the session-finished callback, which runs after the click
     * handler has returned, can relaunch with it.
     */
    private String clickThroughUrl = "";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// Runs in both modes, on every creation, before any session dialog can be built in the
		// click handler.
		VoxelSDK.initialize(getApplicationContext(), "YOUR_VOXEL_APP_ID", "YOUR_VOXEL_APP_SECRET");
		
        // Window features must be requested before setContentView; the content view is set only at
        // the end of HTML mode.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The "url" extra is what this activity puts on its own relaunch after a click.
        Bundle extras = getIntent().getExtras();
        if (extras.getString("url")!=null)
        	adUrl=extras.getString("url");
        
        // An empty adUrl builds the ad layout; otherwise the else branch only starts RedirectTask
        // and no content view is set.
        if (adUrl=="") {
        
	        String html = null;
	        // Sizes start in dp and become pixels after the orientation is set; floats because
	        // applyDimension returns float.
	        float width = DEFAULT_WIDTH;
	        float height = DEFAULT_HEIGHT;
	        Intent i = getIntent();
	        if (i != null) {
	            html = i.getStringExtra(EXTRA_HTML);
	            width = i.getIntExtra(EXTRA_WIDTH, DEFAULT_WIDTH);
	            height = i.getIntExtra(EXTRA_HEIGHT, DEFAULT_HEIGHT);
	            // Without the extra, the configuration's orientation is used, as PopupAd passes it.
	            orientation = i.getIntExtra(EXTRA_ORIENTATION, getResources().getConfiguration().orientation);
	            rotation = i.getIntExtra(EXTRA_ROTATION, Surface.ROTATION_0);
	            forceRotate = i.getBooleanExtra(EXTRA_FORCE_ROTATE, false);
	            // Either may be null when the extra is absent; onResume and the JSON guard below
	            // both test for null.
	            winUrl=i.getStringExtra(EXTRA_WIN_URL);
	            external_args=i.getStringExtra(EXTRA_EXTERNAL_ARGS);
	            
	        }
	        
	        try {
	        	// campaignId stays 0 when external_args is absent, unparseable, or lacks the key.
	        	// A value of 0 selects the plain click-through flow below.
	        	if (external_args != null && external_args != "") {
		        	JSONObject jo = new JSONObject(external_args);
		        	// For example, {"VXLClientConnectionOptionCampaignId": 42} yields 42; optInt
		        	// also accepts the number written as a string.
		        	campaignId = jo.optInt("VXLClientConnectionOptionCampaignId", 0);
	        	}
	        } catch (JSONException _ignore) { }
	        
	        
	        // A missing, empty or blank html finishes here.
	        if (html == null || html.trim().length() == 0) {
	            // finish() does not stop execution, so the return keeps the rest of onCreate from
	            // building views for a closing activity.
	            finish();
	            return;
	        }
	
	        if (!forceRotate) {
	            lockOrientation();
	        } else {
	            setRequestedOrientation(orientation);
	        }
	
	        // Example: 300 dp at density 2.0 gives 600 px; the frame, web view and size test below
	        // all use these pixel values.
	        width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
	                width, getResources().getDisplayMetrics());
	        height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
	                height, getResources().getDisplayMetrics());
	
	        // Enable hardware acceleration for Honeycomb and after.
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
	                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
	        }
	
	        // Kept in a field so the click handler can clear it before showing the session dialog.
	        relativeLayout = new RelativeLayout(this);
	        relativeLayout.setPadding(0, 0, 0, 0);
	        relativeLayout.setLayoutParams(new WindowManager.LayoutParams(
	                WindowManager.LayoutParams.MATCH_PARENT,
	                WindowManager.LayoutParams.MATCH_PARENT));
	
	        RelativeLayout.LayoutParams dimmerParams = new RelativeLayout.LayoutParams(
	                RelativeLayout.LayoutParams.MATCH_PARENT,
	                RelativeLayout.LayoutParams.MATCH_PARENT);
	        // A full-screen dark gray layer at 80% opacity behind the ad; the numeric ids let
	        // RelativeLayout rules refer to sibling views.
	        View dimmer = new View(this);
	        dimmer.setId(256);
	        dimmer.setBackgroundColor(Color.DKGRAY);
	        dimmer.setLayoutParams(dimmerParams);
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	            dimmer.setAlpha(0.8f);
	        } else {
	            // setAlpha does not exist before Honeycomb, so a 3 ms animation with fill-after
	            // holds the view at the final 0.8 alpha.
	            AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.8f);
	            alpha.setDuration(3);
	            alpha.setFillAfter(true);
	            dimmer.startAnimation(alpha);
	        }
	        
	        relativeLayout.addView(dimmer);
	
	        ImageView imageView = new ImageView(this);
	        imageView.setId(257);
	        RelativeLayout.LayoutParams imageViewParams =
	                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
	                        RelativeLayout.LayoutParams.WRAP_CONTENT);
	        imageViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
	        imageView.setLayoutParams(imageViewParams);
	
	        int maxSmallSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
	                MAX_SMALL_SIZE, getResources().getDisplayMetrics());
	        // Example at density 2.0: 300x250 dp gives 600x500 px against a limit of 780, so the
	        // ad is small; 480x320 dp gives 960 px, so it is large. Equal sides count as portrait,
	        // since isLandscape needs width > height.
	        boolean isLarge = (int) Math.max(width, height) > maxSmallSize;
	
	        boolean isLandscape = (width > height);
	        if (isLarge) {
	            if (isLandscape) {
	                imageView.setImageDrawable(Drawables.FRAME_LANDSCAPE.decodeImage(this));
	            } else {
	                imageView.setImageDrawable(Drawables.FRAME_PORTRAIT.decodeImage(this));
	            }
	        } else {
	            if (isLandscape) {
	                imageView.setImageDrawable(Drawables.FRAME_SMALL_LANDSCAPE.decodeImage(this));
	            } else {
	                imageView.setImageDrawable(Drawables.FRAME_SMALL_PORTRAIT.decodeImage(this));
	            }
	        }
	
	        imageView.setPadding(0, 0, 0, 0);
	        // Both the frame and the web view are centered, so the extra 36 pixels leave an
	        // 18-pixel border on each side of the ad.
	        imageView.getLayoutParams().width = (int) width +36;
	        imageView.getLayoutParams().height = (int) height+36;
	        imageView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
	        relativeLayout.addView(imageView);
	        imageView.setVisibility(View.VISIBLE);
	
	        webview = new WebView(this);
	        webview.setId(258);
	        webview.setScrollContainer(false);
	
	        RelativeLayout.LayoutParams webviewLayoutParams =
	                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
	                        RelativeLayout.LayoutParams.WRAP_CONTENT);
	        // CENTER_IN_PARENT takes no anchor; RelativeLayout treats any non-zero value as true,
	        // so the view id here simply centers the web view in the parent, over the frame.
	        webviewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, imageView.getId());
	        webview.setLayoutParams(webviewLayoutParams);
	        
	        
	        webview.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					// Consuming move events stops the page from scrolling or dragging, while down
					// and up events still reach the WebView, so taps on links work.
					case MotionEvent.ACTION_MOVE:
						return true;
			             
					}
					return false;
				}
			});
	
	        WebSettings settings = webview.getSettings();
	        // Scripts and plugins are enabled for the ad markup; the plugin setting uses the older
	        // boolean call below Froyo and the PluginState call from Froyo on.
	        settings.setJavaScriptEnabled(true);
	
	        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
	            //noinspection deprecation
	            settings.setPluginsEnabled(true);
	        } else {
	            settings.setPluginState(WebSettings.PluginState.ON);
	        }
	
	        webview.setHorizontalScrollBarEnabled(false);
	        webview.setVerticalScrollBarEnabled(false);
	
	        try {
	            // Base64 keeps characters such as '#' and '%' in the markup from being read as URL
	            // syntax, and the page's URL then contains "data:text/html", which onPageStarted
	            // uses to recognize the ad itself.
	            byte[] data = html.getBytes("UTF-8");
	            String base64 = Base64.encodeToString(data, Base64.DEFAULT);
	            webview.loadData(base64, "text/html; charset=utf-8", "base64");
	        } catch (UnsupportedEncodingException e) {
	            webview.loadData(html, "text/html", "utf-8");
	        }
	
	        // These layout params were created above, so only their size is replaced with the
	        // pixel dimensions.
	        webview.getLayoutParams().width = (int) width;
	        webview.getLayoutParams().height = (int) height;
	        relativeLayout.addView(webview);
	
	        ImageButton imageButton = new ImageButton(this);
	        imageButton.setId(259);
	        imageButton.setPadding(0, 0, 0, 0);
	        imageButton.setScaleType(ImageView.ScaleType.CENTER);
	
	        RelativeLayout.LayoutParams imageButtonParams =
	                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
	                        RelativeLayout.LayoutParams.WRAP_CONTENT);
	        // The button sits above and to the right of the web view; the negative left margin
	        // pulls it 15 px back over the right edge and the top margin moves it 15 px down onto
	        // the frame's corner.
	        imageButtonParams.addRule(RelativeLayout.RIGHT_OF, webview.getId());
	        imageButtonParams.addRule(RelativeLayout.ABOVE, webview.getId());
	        imageButtonParams.leftMargin = -15;
	        imageButtonParams.topMargin = 15;
	        imageButton.setLayoutParams(imageButtonParams);
	        imageButton.setBackgroundColor(Color.TRANSPARENT);
	        if (isLarge) {
	            imageButton.setImageDrawable(Drawables.CLOSE_BUTTON.decodeImage(this));
	        } else {
	            imageButton.setImageDrawable(Drawables.CLOSE_BUTTON_SMALL.decodeImage(this));
	        }        
	        
	        relativeLayout.addView(imageButton);
	        imageButton.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	                // The listener gets didCloseInterstitial first, then willDisappear from
	                // finishPopup.
	                if (PopupAd.popupAdListener!=null)
	                	PopupAd.popupAdListener.didCloseInterstitial();
	            	finishPopup();
	            }
	        });
	        
	        webview.setWebViewClient(new WebViewClient() {
				// Called for the ad's own data: load and for every navigation the creative starts;
				// any URL other than the data: page is treated as a click.
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					
					if(url.indexOf("data:text/html")>-1)	
						return;
					
					// Stopping here keeps the destination page from ever showing inside the popup.
					view.stopLoading();	
					if (PopupAd.popupAdListener!=null) 
						PopupAd.popupAdListener.didClickInterstitial();
					clickThroughUrl  = url;					
					
					// With no campaign id, the popup closes and a new instance in redirect mode
					// resolves and opens the URL. FLAG_ACTIVITY_NEW_TASK is required because the
					// intent is started through the application context.
					if (campaignId == 0) {	
						finishPopup();
						
						Intent popupIntent = new Intent(getApplicationContext(), PopupAdActivity.class);
						popupIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);						
						popupIntent.putExtra("url", url);
						startActivity(popupIntent);
					}
					else {
						Log.i(TAG, "start voxel flow");
						
						// The ad views are removed, but the activity stays open behind the dialog
						// until the session finishes.
						relativeLayout.removeAllViews();
						VoxelAppDialog sessionDialog = VoxelSDK.createSessionDialog(PopupAdActivity.this, campaignId);
						sessionDialog.setStateListener(new VoxelAppDialog.StateListener() {
							
							@Override
							public void onSessionStarted() {
								Log.d(TAG, "onSessionStarted");
							}
							
							@Override
							public boolean onSessionFinished(VoxelAppDialog.FinishReason completionStatus, int micropayoutAmount) {
								Log.d(TAG, "onSessionFinished");
								// The finish reason and amount are ignored; every session end
								// closes the popup and relaunches in redirect mode with the stored
								// click URL.
								finishPopup();
								
								Intent popupIntent = new Intent(getApplicationContext(), PopupAdActivity.class);
								popupIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);				
								popupIntent.putExtra("url", clickThroughUrl);
								startActivity(popupIntent);
								
								return true;
							}
						});

						sessionDialog.show();
					}
				}
	
				
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
						// Returning false lets the navigation proceed, so onPageStarted receives
						// the URL and handles it as a click.
						view.stopLoading();
						return false;
				}
			});
	        
	        setContentView(relativeLayout);
	
        } else {
        	
            // Redirect mode sets no content view; the progress dialog is all that shows until the
            // task finishes the activity.
            new RedirectTask(PopupAdActivity.this).execute();
        }    
    }

	
    private static boolean isWebUrl(String url) {
        if (url == null)
            return false;
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && uri.getHost() != null && uri.getHost().length() > 0;
    }

    /**
     * Sets the result, notifies the listener, closes with a fade, and resets PopupAd's static
     * autoDisplay and state fields, which this activity and PopupAd share.
     */
    private void finishPopup() {
		setResult(RESULT_AD_FINISHED, new Intent());
		 if (PopupAd.popupAdListener!=null)
         	PopupAd.popupAdListener.willDisappear();
		finish();
		// The transition override takes effect only when called right after finish().
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);   
        PopupAd.autoDisplay=false;
        PopupAd.state = PopupAd.AdState.MNGAdStateCreated;
    }
    
    /**
     * Maps a Configuration orientation plus the given display rotation to a fixed screen
     * orientation. For example, landscape (2) with ROTATION_90 gives LANDSCAPE, and with
     * ROTATION_180 gives REVERSE_LANDSCAPE. Any value other than 1 or 2 passes through unchanged
     * and is read as an ActivityInfo constant.
     */
    private void lockOrientation() {
        int newOrientation = this.orientation;
        
        //Kindle Fire rotations are backwards.  
        int defaultLandscapeRotation = Surface.ROTATION_90;
        int defaultPortraitRotation = Surface.ROTATION_270;
        if (android.os.Build.PRODUCT.equals("Kindle Fire"))
        	if (android.os.Build.MODEL.equals("KFJWI") || android.os.Build.MODEL.equals("KFTT")) {
        		defaultLandscapeRotation = Surface.ROTATION_270;
        		defaultPortraitRotation = Surface.ROTATION_90;
        	}
        
        switch (newOrientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                // The reverse orientations need Gingerbread; older releases always get the plain
                // orientation.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    if (rotation == Surface.ROTATION_0 || rotation == defaultPortraitRotation) {
                        newOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    } else {
                        newOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    }
                } else {
                    newOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                }
                break;
            // The orientation extra holds a Configuration value here: landscape comes as 2, not as
            // ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE (0).
            case Configuration.ORIENTATION_LANDSCAPE:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    if (rotation == Surface.ROTATION_0 || rotation == defaultLandscapeRotation) {
                        newOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    } else {
                        newOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    }
                } else {
                    newOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                }
                break;
        }
        setRequestedOrientation(newOrientation);
    }


    /**
     * Stays null in redirect mode and when the ad has no HTML, which is why onPause and onResume
     * check it.
     */
    private WebView webview;
    private RelativeLayout relativeLayout;

    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (webview != null) {
                // The method is looked up at run time, so a release without it ends in a caught
                // NoSuchMethodException instead of a link failure.
                Class.forName("android.webkit.WebView")
                        .getMethod("onPause", (Class[]) null)
                        .invoke(webview, (Object[]) null);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
    	Log.i(TAG, "onResume");
        // The win URL is requested once, on the first resume; redirect mode has none.
        if (winUrl != null && winUrl.length() > 0) {
            new WinURLPageTask().execute(winUrl);
            // Clearing the field right after execute() is what keeps later resumes, such as after
            // the session dialog, from sending the request again.
            winUrl = "";
        }
        super.onResume();
        // Resumes what onPause paused.
        if (webview != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // The direct call is limited to Honeycomb and later.
            webview.onResume();
        }
    }
    
    /**
     * GETs each given URL and logs the body; the result is the last body read successfully, or ""
     * if every request failed. The result is only logged.
     */
    private class WinURLPageTask extends AsyncTask<String, Void, String> {

    	private static final String TAG = "WinURLPageTask";

		@Override
        protected String doInBackground(String... urls) {
            String response = "";
            for (String url : urls) {
                // A fresh client per URL, shut down in finally whether the request succeeded or
                // not.
                DefaultHttpClient client = new DefaultHttpClient();
                try {
                    HttpGet httpGet = new HttpGet(url); 
                    HttpResponse httpResponse = client.execute(httpGet);

                    HttpEntity responseEntity = httpResponse.getEntity();
                    response = EntityUtils.toString(responseEntity);
                    Log.i(TAG , "win url RESPONSE: " + response);
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    Log.i(TAG , "win url EXCEPTION: " + e.getMessage());
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.i(TAG , "win url EXCEPTION: " + e.getMessage());
                } catch (Exception e) { // to catch httpget exceptions
                    e.printStackTrace();
                    Log.i(TAG , "win url EXCEPTION: " + e.getMessage());
                } finally {
                    client.getConnectionManager().shutdown();
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
        	Log.i(TAG , "Win_url sent result: " + result);
        }
    }

}
