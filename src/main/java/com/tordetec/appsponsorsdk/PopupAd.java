package com.tordetec.appsponsorsdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;

import com.tordetec.appsponsorsdk.utils.Base64;
import com.tordetec.appsponsorsdk.utils.ByteArrayOutputStream;
import com.tordetec.appsponsorsdk.utils.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PopupAd {

    private static final String TAG = "PopupAd";

    /* Size for when the content from the Ad Server is unknown. */
    private static final int DEFAULT_WIDTH = 200;
    private static final int DEFAULT_HEIGHT = 200;

    /**
     * Request code passed to startActivityForResult, so the caller can match the result in
     * onActivityResult.
     */
    public static final int AD_WILL_DISAPPEAR_CODE = 10000;

    private Context context;
    private String zoneId;
    private AdManager manager;
    private static LinkedList<BasicNameValuePair> appInfoPairs;
    private static String keywords;
    private boolean isTestMode = false;
    private boolean isDevMode = false;

    // Orientation of the calling activity, passed on to PopupAdActivity
    private int parentOrientation = Configuration.ORIENTATION_UNDEFINED;

    // Rotation as [Surface.ROTATION_?] from Display.getRotation(), passed on to PopupAdActivity
    private int parentRotation = Surface.ROTATION_0;

    private static String cachedResponse = null;

    private static final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();

    enum AdState {
        MNGAdStateCreated,
        MNGAdStateLoading,
        MNGAdStateLoaded,
        MNGAdStateDisplayed,
        MNGAdStatePreLoading,
    }

    public static AdState state = AdState.MNGAdStateCreated;
    public static boolean autoDisplay = false;
    public static PopupAdListener popupAdListener = null;

    public PopupAd(Context context, String zoneId) {
        this.context = context;
        this.zoneId = zoneId;
        manager = new AdManager(context);
        // appInfoPairs and keywords are static, so building a new PopupAd discards the targeting
        // set on every earlier instance.
        appInfoPairs = new LinkedList<BasicNameValuePair>();
        keywords = "";
    }

    /**
     * Preload the interstitial and store it for later display using presentAd(). The ad will not
     * automatically display unless presentAd() is called while it is being pre-loaded. The first
     * image of the ad's HTML is fetched in the background and embedded as base64 data.
     */
    public void load() {
        state = AdState.MNGAdStatePreLoading;
        new RequestTask().execute();
    }

    /**
     * Get a new ad from the server and display it when finished loading. If an ad has been loaded
     * using the load() function, or is currently in the process of being loaded, it will be
     * displayed when it's finished loading. If the ad fails, the listener is notified.
     */
    public void presentAd() {
        // state, autoDisplay and the listener are static, so every PopupAd shares a single ad
        // flow.
        switch (state) {
            case MNGAdStateCreated:
                autoDisplay = true;
                state = AdState.MNGAdStateLoading;
                new RequestTask().execute();
                break;
            case MNGAdStateLoading:
                // Wait for MNGAdStateLoaded with autoDisplay = YES.
                autoDisplay = true;
                break;
            // The loaded state relies on the static cachedResponse still holding a response.
            case MNGAdStateLoaded:
                // Assume that cachedResponse has the contents.
                showAd();
                break;
            // Showing again after a display depends on a new response having been cached;
            // otherwise this reports empty HTML.
            case MNGAdStateDisplayed:
                showAd();
                break;
            case MNGAdStatePreLoading:
                autoDisplay = true;
                // Wait for MNGAdStateLoaded with autoDisplay = YES.
                break;
            default:
                break;
        }
    }

    /**
     * Sets the ad (on load) to enter test mode.
     *
     * @param isTestMode Defaults to false.
     */
    public void testMode(boolean isTestMode) {
        this.isTestMode = isTestMode;
    }

    /**
     * Sets the ad (on load) to enter dev mode. WARNING: Should only be enabled while testing on the
     * development server.
     *
     * @param isDevMode Defaults to false.
     */
    public void devMode(boolean isDevMode) {
        this.isDevMode = isDevMode;
    }

    /**
     * Requests an ad from the server and caches the response. When pre-loading, the response's
     * first image is cached by an ImageCacheTask; otherwise the ad is shown if autoDisplay is set.
     *
     * @see AdManager
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void makeRequest() {
        // StrictMode is opened up for this thread because the request and the image fetch below do
        // network work in the calling thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // Add the calling activity's orientation to the request and remember its rotation
        // The context must be an Activity here; any other context makes this cast throw.
        Activity parentActivity = (Activity) context;

        Configuration currentConfiguration = parentActivity.getResources().getConfiguration();
        // Kept for the intent extras in showAd(); the server only gets "l" or "p", and anything
        // that isn't landscape counts as portrait.
        parentOrientation = currentConfiguration.orientation;
        // appInfoPairs outlives each request, so the "orient" pair of an earlier one is replaced.
        for (Iterator<BasicNameValuePair> it = appInfoPairs.iterator(); it.hasNext();) {
            if (it.next().getName().equals("orient")) {
                it.remove();
            }
        }
        if (currentConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            appInfoPairs.add(new BasicNameValuePair("orient", "l"));
        } else {
            appInfoPairs.add(new BasicNameValuePair("orient", "p"));
        }

        android.view.Display defaultDisplay = ((WindowManager) parentActivity.getSystemService(Activity.WINDOW_SERVICE)).getDefaultDisplay();
        parentRotation = defaultDisplay.getRotation();

        manager = new AdManager(this.context);
        manager.setTestMode(isTestMode);
        manager.setDevMode(isDevMode);
        manager.setAppInfoPairs(appInfoPairs);
        manager.setKeywords(keywords);
        manager.setInterstitialView(true);

        HttpPost request = manager.serverRequest(zoneId);
        //cache check
        if (cachedResponse != null) {
            Log.i(TAG, "makeRequest: Using cached content");
            state = AdState.MNGAdStateLoaded;
            // Assume that cachedResponse has the contents.
            if (autoDisplay) {
                showAd();
            }

        } else {
            Log.i(TAG, "makeRequest: NOT Using cached content");


            //Start for client-side web request
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
                System.setProperty("http.keepAlive", "false");
            }

            java.net.HttpURLConnection conn = null;
            try {

                //convert the uriRequest into a url connection and post the request
                java.net.URL url = request.getURI().toURL();
                conn = (java.net.HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);

                //HTTP Post out
                request.getEntity().writeTo(conn.getOutputStream());

                //For logging
                request.getEntity().writeTo(System.out);

                // The whole response body is read into memory; an empty body is reported below.
                String result = IOUtils.toString(conn.getInputStream());
                conn.disconnect();
                if (result != null && result.length() > 0) {

                    cachedResponse = result;

                    // A preload defers the Loaded state until ImageCacheTask has embedded the
                    // image, if any; on a plain presentAd() request the raw response is shown at
                    // once.
                    if (state == AdState.MNGAdStatePreLoading) {
                        new ImageCacheTask().execute(result);
                    } else {
                        state = AdState.MNGAdStateLoaded;
                        if (autoDisplay) {
                            showAd();
                        }
                    }
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            // A failed or empty answer drops back to created and is reported as a failure that
            // ends a waiting presentAd() request, so a later presentAd() asks again.
            if (cachedResponse == null && state != AdState.MNGAdStateDisplayed) {
                state = AdState.MNGAdStateCreated;
                autoDisplay = false;
                if (popupAdListener != null) {
                    popupAdListener.didFailToLoad(new Exception("No ad received from the server."));
                }
            }

        }  //End for client-side web request


    }


    /**
     * Displays the cached ad in a PopupAdActivity on top of the calling activity.
     */
    private void showAd() {
        // Cleared before anything else so the ad is shown once per presentAd() request, even when
        // showAd() fails.
        autoDisplay = false;
        String html = "";
        int width = DEFAULT_WIDTH;
        int height = DEFAULT_HEIGHT;
        Boolean forceRotate = false;
        String win_url="";
        String external_args="";
        try {
            if (cachedResponse != null) {

                Activity parentActivity = (Activity) context;

                JSONObject responseJSON = new JSONObject(cachedResponse);
                html = responseJSON.optString("html", "");
                width = responseJSON.optInt("width", DEFAULT_WIDTH);
                height = responseJSON.optInt("height", DEFAULT_HEIGHT);
                String orientation = responseJSON.optString("orientation", "both");
                win_url=responseJSON.optString("win_url", "");
                external_args=responseJSON.optString("external_args", "");


                int currentOrientation = parentActivity.getResources().getConfiguration().orientation;

                // An ad that asks for one orientation while the parent is in the other makes the
                // parent rotate first, and the requested orientation is what gets passed on to
                // PopupAdActivity.
                if (orientation.equals("landscape") && currentOrientation != Configuration.ORIENTATION_LANDSCAPE) {
                    //Force rotation of landscape ads
                    forceRotate = true;

                    //Re-set the orientation to the correct orientation for the web view
                    parentOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    parentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                } else if (orientation.equals("portrait") && currentOrientation != Configuration.ORIENTATION_PORTRAIT) {
                    //Force rotation of portrait ads
                    forceRotate = true;

                    //Re-set the orientation to the correct orientation for the web view
                    parentOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    parentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                }

            }
        } catch (JSONException e) {
            // A JSON error still falls through to the empty-HTML branch below, so the listener can
            // be told of a failure twice.
            if (popupAdListener != null) {
                popupAdListener.didFailToLoad(e);
            }
        }
        // Empty HTML, whether from a missing key, a JSON error or no cached response, resets to
        // created and reports a failure.
        if (html.length() > 0) {
            state = AdState.MNGAdStateDisplayed;

            // Content without an "<html>" tag is wrapped in a page with a fixed viewport and zero
            // body margin.
            int html_start = html.indexOf("<html>");
            if (html_start == -1) {
                html = "<html><head><style type=\"text/css\">* {-webkit-tap-highlight-color: transparent;}</style><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=no\" /></head><body style=\"margin:0px;\">" + html + "</body></html>";
            }

            Intent intent = new Intent(context, PopupAdActivity.class);
            intent.putExtra("html", html);
            intent.putExtra("width", width);
            intent.putExtra("height", height);
            intent.putExtra("orientation", parentOrientation);
            intent.putExtra("rotation", parentRotation);
            intent.putExtra("force_rotate", forceRotate);
            intent.putExtra("win_url", win_url);
            intent.putExtra("external_args", external_args);
            // The cache is cleared before launch so the same response is never shown twice; a
            // later presentAd() in the displayed state finds it null and reports empty HTML.
            cachedResponse = null; // clear cache before launching activity
            if (popupAdListener != null) {
                popupAdListener.willAppear();
            }

            manager.increaseSessionDepthCount(zoneId);

            // Only an Activity can start the ad for a result; any other context starts it without
            // one.
            if (context instanceof Activity) {
                Activity parentActivity = (Activity) context;
                // The result comes back in onActivityResult with AD_WILL_DISAPPEAR_CODE
                parentActivity.startActivityForResult(intent, AD_WILL_DISAPPEAR_CODE);
                parentActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            } else {
                this.context.startActivity(intent);
            }

            //Once the forced rotation is done, use the worker thread to unlock the orientation
            if (forceRotate) {
                Runnable task = new Runnable() {

                    public void run() {
                        unlockOrientation();
                    }
                };

                worker.schedule(task, 6, TimeUnit.SECONDS);
            }
        } else {

            state = AdState.MNGAdStateCreated;

            cachedResponse = null; // clear cache
            if (popupAdListener != null) {
                popupAdListener.didFailToLoad(new Exception("HTML Content Empty. Can not display Ad."));
            }
        }
    }


    /**
     * @return the popupAdListener
     */
    public PopupAdListener getPopupAdListener() {
        return popupAdListener;
    }


    /**
     * @param popupAdListener
     */
    public void setPopupAdListener(PopupAdListener popupAdListener) {
        this.popupAdListener = popupAdListener;
    }

    /**
     * Resets the current ad state.
     */
    public void resetState() {
        this.state = AdState.MNGAdStateCreated;
    }

    private void unlockOrientation() {
        Activity parentActivity = (Activity) context;
        parentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
    }

    /*
     *   The pair of methods for setting demographic
     *   and user information for content
     *   personalization. Settings are passed to
     *   the pairs argument in Ad Manager.
     */

    public void setCountry(String str) {
        appInfoPairs.add(new BasicNameValuePair("country", str));
    }

    public void setRegion(String str) {
        appInfoPairs.add(new BasicNameValuePair("region", str));
    }

    public void setMetro(String str) {
        appInfoPairs.add(new BasicNameValuePair("metro", str));
    }

    public void setCity(String str) {
        appInfoPairs.add(new BasicNameValuePair("city", str));
    }

    public void setZip(String str) {
        appInfoPairs.add(new BasicNameValuePair("zip", str));
    }

    public void setGender(String str) {
        appInfoPairs.add(new BasicNameValuePair("gender", str));
    }

    public void setYob(String str) {
        appInfoPairs.add(new BasicNameValuePair("yob", str));
    }

    public void setUCountry(String str) {
        appInfoPairs.add(new BasicNameValuePair("u_country", str));
    }

    public void setUCity(String str) {
        appInfoPairs.add(new BasicNameValuePair("u_city", str));
    }

    public void setUZip(String str) {
        appInfoPairs.add(new BasicNameValuePair("u_zip", str));
    }

    public void setKeywords(String k) {
        keywords = k;
    }


    /**
     * Runs makeRequest() off the UI thread; showAd() can therefore start the ad activity from this
     * background thread.
     */
    private class RequestTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            postData();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        public void postData() {
            makeRequest();
        }

    }


    //------------------------------------------------------------------------------------------
    // Pre-caches the ad's first image in the background by embedding it as a base64 data URI


    private class ImageCacheTask extends AsyncTask<String, Void, String> {

        private static final String TAG = "ImageCacheTask";

        // the cache image part
        @Override
        protected String doInBackground(String... results) {
            Log.i(TAG, "ImageCacheTask doInBackground");

            String string64 = "";
            String htmlText = "";

            for (String result : results) {



                String imageSrc = "";
                try {

                    JSONObject mainObj = new JSONObject(result);
                    htmlText = mainObj.optString("html", "");

                    String imgRegex = "<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>";

                    Pattern imgPattern = Pattern.compile(imgRegex);
                    Matcher imgMatcher = imgPattern.matcher(htmlText);
                    int startIndex_src = 0;
                    int endIndex_src = 0;
                    // Only the first img tag is handled; its src is captured by group 1 of the
                    // regex.
                    if (imgMatcher.find()) {
                         imageSrc = imgMatcher.group(1);
                         startIndex_src = imgMatcher.start(1);
                         endIndex_src = imgMatcher.end(1);
                    } else {
                        // No image to embed: the ad is ready as it came.
                        state = AdState.MNGAdStateLoaded;
                        if (autoDisplay) {
                            showAd();
                        }
                        continue;
                    }

                    java.net.URL imageUrl = new URL(imageSrc);
                    URLConnection conhttp = imageUrl.openConnection();
                    InputStream input;

                    boolean use_caches = conhttp.getUseCaches();

                    if (use_caches) {
                        Log.i(TAG, "This connections uses cache");
                        conhttp.setUseCaches(true);
                    } else {
                        Log.i(TAG, "This connections DOES NOT uses cache");
                    }
                    conhttp.connect();
                    input = conhttp.getInputStream();
                    Bitmap bitmap = null;
                    // An InputStream is never a Bitmap, so this branch is never taken and the
                    // stream is always decoded.
                    if ((Object) input instanceof Bitmap) {
                        Log.i(TAG, "typecast to bitmap");
                        bitmap = (Bitmap) (Object) input;
                    } else {
                        Log.i(TAG, "not bitmap, most likely an inputstream");
                        bitmap = BitmapFactory.decodeStream(input);
                    }
                    input.close();

                    // An image that fails to decode leaves the response unchanged and the state is
                    // reset to created in the finally block.
                    if (bitmap != null) {
                        String imgstyle = "data:image/png;base64,";
                        String type = conhttp.getContentType();
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        // A GIF is encoded as PNG even though the URI is labelled image/gif; JPEG
                        // uses quality 50 and anything else becomes PNG.
                        if ("image/gif".equals(type)) {
                            imgstyle = "data:image/gif;base64,";
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        } else if ("image/jpeg".equals(type)) {
                            // JPEG...
                            imgstyle = "data:image/jpeg;base64,";
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
                        } else {
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        }
                        byte[] byteArray = out.toByteArray();
                        string64 = imgstyle + Base64.encodeToString(byteArray, 0);

                        // Replace the image's src with the data URI
                        StringBuffer buffer = new StringBuffer();
                        // The src span from the first regex match is swapped for the data URI; an
                        // ad with no img tag was taken as it came above, so the span is never the
                        // zero-length default.
                        buffer.append(htmlText.substring(0, startIndex_src) + string64 + htmlText.substring(endIndex_src, htmlText.length()));

                        mainObj.put("html", buffer.toString());
                        cachedResponse = mainObj.toString();
                        state = AdState.MNGAdStateLoaded;
                        if (autoDisplay) {
                            showAd();
                        }
                    }

                } catch (JSONException e2) {
                    e2.printStackTrace();
                    Log.i(TAG, "pre_cache  JSONException: " + e2.getMessage());
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    Log.i(TAG, "pre_cache ClientProtocolException EXCEPTION: " + e.getMessage());
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.i(TAG, "pre_cache IOException EXCEPTION: " + e.getMessage());
                } catch (Exception e3) {
                    e3.printStackTrace();
                    Log.i(TAG, "pre_cache Exception EXCEPTION: " + e3.getMessage());
                } finally {
                    // Any failure in the pre-cache path drops the state back to created, so a
                    // later presentAd() starts a fresh request instead of waiting forever on a
                    // preload that will never finish; a presentAd() already waiting gets the ad
                    // without its image embedded, or a failure.
                    if (state != AdState.MNGAdStateLoaded && state != AdState.MNGAdStateDisplayed) {
                        state = AdState.MNGAdStateCreated;
                        if (autoDisplay) {
                            showAd();
                        }
                    }
                }


            }
            return string64;

        }

        @Override
        protected void onPostExecute(String results) {

            // results is the data URI of the last image handled, or empty if none was embedded.
            if (results.length() > 0) {
                Log.i(TAG, "pre_cache results: NON empty");
            } else {
                Log.i(TAG, "pre_cache results: empty");
            }
        }


    }

    // ends the caching part
    //------------------------------------------------------------------------------------------

    public interface PopupAdListener {
        public void didCacheInterstitial();

        public void didFailToLoad(Exception e);

        public void willAppear();

        public void willDisappear();

        public void didClickInterstitial();

        public void didCloseInterstitial();
    }
}
