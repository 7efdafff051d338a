package com.tordetec.appsponsorsdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AdManager {
	private final static boolean INTERNAL_TESTING = false;

	private static String MNG_HOSTNAME = "ad-endpoint.example";
	
	private final static String MNG_TEST_HOSTNAME = "staging-endpoint.example";
	private final static String HOSTNAME = MNG_HOSTNAME;            // default bidder
	private static String MNG_AD_PATH = "2/bid";
	private static String MNG_SDK_VERSION = "2.0.7";
	private final static String PREFERENCE_DATA_NAME = "PrefTordeTecSDKData";
	
	private boolean testMode; // feature to set test ads requests (from SDK)
	
	private boolean devMode;
	private String keywords = "";
	private boolean isInterstitial;
  private LinkedList<BasicNameValuePair> appInfoPairs;
	
	private Context context;
	
	public double locLatitude;
	public double locLongitude;
	
	
	/**
	 * Creates a manager bound to the given context
	 * @param c Activity context
	 */
	public AdManager(Context c){
		this.context = c;
		isInterstitial = true;
	}

	/**
	 * Constructs the request which will be sent to TordeTec RTB Server
	 * Some information get from device are refreshed on every request
	 * @param zoneID TordeTec zone identifier
	 * @return full http server request
	 */

	public HttpPost serverRequest(String zoneID){
		// Overwritten below by the devMode branch, so this value is never used.
		String strServerAddress = String.format("https://%s/%s", HOSTNAME, MNG_AD_PATH);

    Map<String,String> requestParameters = new Hashtable<String,String>();

    // Get and set device ID, if not blank.
    String androidId= Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    if(androidId != null && androidId.length() > 0){
      // The type prefix lets the server tell the kind of identifier apart from its value.
      requestParameters.put("dpid", "and:" + androidId); // identifier prefixed by its type, "and" for an Android ID
    }
    // Encode zone identifier.
    requestParameters.put("zid", Uri.encode(zoneID));
    requestParameters.put("sdkv", MNG_SDK_VERSION);
    requestParameters.put("make", Build.PRODUCT);
    requestParameters.put("model", Build.MODEL);

		// get extra information: screen size and device information
		LinkedList<BasicNameValuePair> screenSize = queryStringComponentCurrentSize();
		LinkedList<BasicNameValuePair> deviceInformation = queryStringComponentDeviceInformation();

    // Keys are merged into one Hashtable, so a later put overwrites an earlier one with the same
    // name: appInfoPairs, then tz and keywords, win over the device and screen values.
    for (BasicNameValuePair element : screenSize) {
      requestParameters.put(element.getName(), element.getValue());
    }
    for (BasicNameValuePair element : deviceInformation) {
      requestParameters.put(element.getName(), element.getValue());
    }

    // Runs before the appInfoPairs loop because it adds "lat" and "lon" to that list.
    setLastKnownLocation();

    // Get and set session depth, which is why we passed in the zoneID.
    appInfoPairs.add(new BasicNameValuePair("sd", Integer.toString(getSessionDepthCount(zoneID))));

    // Set the appInfoPairs we were given in setAppInfoPairs().
    for (BasicNameValuePair element: appInfoPairs) {
      requestParameters.put(element.getName(), element.getValue());
    }

    // If in test mode, set that.
    if(isTestMode()){
      requestParameters.put("test", "1");
    }

		if(isDevMode()) {
			strServerAddress = String.format("https://%s/%s", MNG_TEST_HOSTNAME, MNG_AD_PATH);			
		}
		else {
			strServerAddress = System.getProperty("tordetec.server.url", "https://" + MNG_HOSTNAME) + "/" + MNG_AD_PATH;
		}
		// set a time zone
    BasicNameValuePair tzCom = queryStringComponentTimeZone();
    requestParameters.put(tzCom.getName(), tzCom.getValue());

    // If input keywords were indicated, include the keywords.
    BasicNameValuePair temp = queryStringComponentKeywords();
    if (temp != null) requestParameters.put(temp.getName(), temp.getValue());

		HttpPost requestPOST = new HttpPost(strServerAddress);

    // The parameters are sent as a JSON body.
    try {
			// Hashtable holds no null keys or values, so a null Build field or a null zoneID
			// encoding throws NullPointerException before this point.
			StringEntity jsonContents = new StringEntity(new JSONObject(requestParameters).toString());
      requestPOST.setEntity(jsonContents);
    } catch (UnsupportedEncodingException ignored) {
    }

		return requestPOST;
	}
	
	/**
	 * Makes appropriate query string component with current device screen size
	 * @return query string with device screen size
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private LinkedList<BasicNameValuePair> queryStringComponentCurrentSize() {

		// Needs an Activity context; any other Context fails with ClassCastException here.
		View content = ((Activity)context).findViewById(android.R.id.content);
		float width = content.getMeasuredWidth(), height = content.getMeasuredHeight();
		
		// if activity returned (0,0) screen size try another way
		if(width < 1 || height < 1){
			WindowManager w = ((Activity)context).getWindowManager();
			// Display.getSize exists only from API 13; older devices use the deprecated getWidth
			// and getHeight.
			if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2){
				Point tmpP = new Point();
				w.getDefaultDisplay().getSize(tmpP);
				width = tmpP.x;
				height = tmpP.y;
				Log.d("ApSDK", "level 13+ got device width " + String.valueOf(width) + "and height " + String.valueOf(height));
			}
			else{
			    Display d = w.getDefaultDisplay();
			    width = d.getWidth();
			    height = d.getHeight();
			    Log.d("ApSDK", "got device width " + String.valueOf(width) + "and height " + String.valueOf(height));
			}
		}
		// Converts pixels to density independent units; e.g. 1080 px at density 3.0 gives 360.0.
		final float scale = context.getResources().getDisplayMetrics().density;
	    width  /= scale;
	    height /= scale;
		
	    LinkedList<BasicNameValuePair> tmpArray = new LinkedList<BasicNameValuePair>();
	    tmpArray.add(new BasicNameValuePair("width", Float.toString(width)));
	    tmpArray.add(new BasicNameValuePair("height", Float.toString(height)));
	    
      return tmpArray;
	}

  /**
   * The value(s) should be simple single words, all lower case,
   * that define the category/interest of the app or end user.
   * The list is comma delimited (no spaces).
   *
   * @return the keywords parameter to be sent to the server
   */
	private BasicNameValuePair queryStringComponentKeywords() {

   	String[] keywordArray = keywords.split(",");
		
   	String keywordsString = null;
    	
  	// split always returns at least one element, so this never returns null; an empty keywords
  	// string still yields "keywords" with an empty value.
  	if (keywordArray.length < 1) return null; //Assume there's at least one keyword in the string.

    // Append the whole querystring key-value.
  	keywordsString = TextUtils.join(",", keywordArray);
    return new BasicNameValuePair("keywords", keywordsString);

	}

	/**
	 * Adds time zone param to querystring
	 * @return a querystring with time zone specified
	 */
	private BasicNameValuePair queryStringComponentTimeZone() {
		// The "Z" pattern gives the RFC 822 offset, such as "+0200" or "-0500", taken from the
		// device's default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("Z", Locale.US);
		
		return new BasicNameValuePair("tz", sdf.format(new Date()));
	}
	

	/**
	 * Adds device information like OS version
	 * @return component list for query string
	 */
	private LinkedList<BasicNameValuePair> queryStringComponentDeviceInformation() {
		// collect some device info and put it as querystring
		LinkedList<BasicNameValuePair> deviceInfoList = new LinkedList<BasicNameValuePair>();

    deviceInfoList.add(new BasicNameValuePair("os", "Android"));
    deviceInfoList.add(new BasicNameValuePair("osv", Build.VERSION.RELEASE));
		deviceInfoList.add(new BasicNameValuePair("instl", Integer.toString(isInterstitial ? 1 : 0)));
    deviceInfoList.add(new BasicNameValuePair("lang", Locale.getDefault().getLanguage()));

    return deviceInfoList;
	}
	
	// Flag managers

	public boolean isTestMode() {
		return testMode;
	}

	public boolean isDevMode() {
		return devMode;
	}
	
	// Setters for public variables

	public void setTestMode(boolean testMode) {
		this.testMode = testMode;
	}

	public void setDevMode(boolean devMode) {
		this.devMode = devMode;
	}

  public void setAppInfoPairs(LinkedList<BasicNameValuePair> appInfoPairs) {
    // A copy, as serverRequest adds "sd", "lat" and "lon" to it.
    this.appInfoPairs = new LinkedList<BasicNameValuePair>(appInfoPairs);
  }

	// Setter for internal variables

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}
			
	public void setInterstitialView(boolean value){
		isInterstitial = value;
	}

	/**
	 * Returns the new depth for the zone and persists it with the current time; the timestamp is
	 * refreshed even when the counter resets.
	 */
	public int increaseSessionDepthCount(String zoneID){
		int tmpCounter = 1;
    int timeGap = 1200; // max seconds, 20 mins

		Long timeNow = System.currentTimeMillis() / 1000L;
		String tmpWriteData;
		String tmpRead;
		
		SharedPreferences appSdPreferences = context.getSharedPreferences(PREFERENCE_DATA_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = appSdPreferences.edit();
		
		// for requested zone get current count and timestamp
		tmpRead = appSdPreferences.getString(zoneID, "");
		if(0 < tmpRead.length()){
			String[] splitDataArray = tmpRead.split(",");
			if(2 == splitDataArray.length){
				// Counting goes on only while the last request for this zone came within timeGap
				// seconds; e.g. a gap of 1500 s resets the count to 1. The stored data must be
				// "seconds,count", or parseInt throws NumberFormatException.
				if(timeNow - Integer.parseInt(splitDataArray[0]) < timeGap){
					tmpCounter = Integer.parseInt(splitDataArray[1]) + 1;
				}
			}
		}
		
		// Stored as "timestamp,count", e.g. "1700000000,3"; getSessionDepthCount reads the same
		// layout.
		tmpWriteData = (Long.toString(timeNow)) + "," + (Integer.toString(tmpCounter));
		edit.putString(zoneID, tmpWriteData);
		edit.commit();
		
		return tmpCounter;		
	}
	
  private int getSessionDepthCount(String zoneID){
    int tmpCounter = 1;
    
    SharedPreferences appSdPreferences = context.getSharedPreferences(PREFERENCE_DATA_NAME, Context.MODE_PRIVATE);

    // for requested zone get current count and timestamp
    String tmpRead = appSdPreferences.getString(zoneID, "");
    if(0 < tmpRead.length()){
      String[] splitDataArray = tmpRead.split(",");
      if(2 == splitDataArray.length){
        // Only reads the stored count and never applies the 20 minute gap, so a stale session
        // still reports its old depth until increaseSessionDepthCount runs.
        tmpCounter = Integer.parseInt(splitDataArray[1]);
      }
    }

    return tmpCounter;
  }

	private void setLastKnownLocation(){
		double longitude = 0, latitude = 0;

		LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);

		Location tmpLocation = null;

		Location locationGPS = null;
		try {
      locationGPS = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
    } catch (SecurityException e) {
      Log.d("ApSDK", "Failed to retrieve GPS location: access appears to be disabled.");
    } catch (IllegalArgumentException e) {
      Log.d("ApSDK", "Failed to retrieve GPS location: device has no GPS provider.");
    }

		Location locationNetwork = null;
		try {
      locationNetwork = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    } catch (SecurityException e) {
      Log.d("ApSDK", "Failed to retrieve network location: access appears to be disabled.");
    } catch (IllegalArgumentException e) {
      Log.d("ApSDK", "Failed to retrieve network location: device has no network provider.");
    }
		// When both providers have a fix, the newer one by timestamp is kept.
		if(null != locationGPS && null != locationNetwork){
		    if(locationGPS.getTime() > locationNetwork.getTime()){
		    	tmpLocation = locationGPS;
		    }
		    else{
		    	tmpLocation = locationNetwork;
		    }
		}
		else if(null != locationGPS){
			tmpLocation = locationGPS;
		}
		else if(null != locationNetwork){
			tmpLocation = locationNetwork;
		}
		
		if (null != tmpLocation) {
			longitude = tmpLocation.getLongitude();
			latitude = tmpLocation.getLatitude();
		}

		// The public fields are reset to 0 on every request when no fix is available.
		locLongitude = longitude;
		locLatitude  = latitude;

		// A coordinate of exactly 0 is taken as "no location", so a real fix on the equator or
		// prime meridian is not sent.
		if (locLatitude != 0 && locLongitude != 0) {
      appInfoPairs.add(new BasicNameValuePair("lat", Double.toString(locLatitude)));
      appInfoPairs.add(new BasicNameValuePair("lon", Double.toString(locLongitude)));
		}
	}
}
