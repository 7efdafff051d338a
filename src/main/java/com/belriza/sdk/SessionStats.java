/*
 * Gathers per-session statistics into one string-keyed map. The constructor records network and
 * device details at once, and named timers add elapsed milliseconds to the map later. A field's
 * timer must be started with startTimerFor before finishTimerFor can store its duration under the
 * same key. getStats hands back the live map, so timer results added after the call still appear
 * in it.
 */
package com.belriza.sdk;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.HashMap;
import java.util.Map;

/**
 *  Collects several statistics for an instance of VoxelAppView
 */
@TargetApi(Build.VERSION_CODES.DONUT)
public class SessionStats {
	
	private Map<String, Object> data;
	/**
	 * Start times in wall-clock milliseconds, keyed by the same field name that the finished
	 * duration is later stored under in data.
	 */
	private Map<String, Long> startTimes;
	private Context context;
	
	protected SessionStats(Context context) {
		data = new HashMap<String, Object>();
		startTimes = new HashMap<String, Long>();
		this.context = context;
		
		recordDeviceInfo();
	}
	
	protected void startTimerFor(String field) {
		startTimes.put(field, System.currentTimeMillis());
	}
	
	protected void finishTimerFor(String field) {
		Long startTime = startTimes.get(field);
		// A finish with no matching start stores nothing. A repeated finish measures again from
		// the same start: a start at 1000 and a finish at 1250 store 250.
		if (startTime != null) {
			long delta = System.currentTimeMillis() - startTime;
			data.put(field, delta);
		}
	}
	
	protected void recordDeviceInfo() {
		
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
        	NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        	if (networkInfo == null) {
        		// With no active network the method returns here, before device_name is recorded,
        		// so the map then holds no device keys at all.
        		return;
        	}
            String connectivity = networkInfo.getTypeName();
            String subtype = networkInfo.getSubtypeName();
            // For example, type MOBILE with subtype LTE becomes "MOBILE [LTE]".
            if (subtype != null && subtype.length() > 0) {
            	connectivity += " [" + subtype + "]";
            }
            data.put("connectivity", connectivity);
        
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            	WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            	WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            	
            	if (wifiInfo != null && wifiInfo.getSSID() != null) {
            		data.put("ssid", wifiInfo.getSSID());
            	}
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            	TelephonyManager phoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            	// On mobile networks the operator name is stored under the ssid key.
            	data.put("ssid", phoneManager.getNetworkOperatorName());        	
            }
        	
        } catch (SecurityException se) {
            // This is called when we don't have the ACCESS_NETWORK_STATE, just ignore
        }
        
        data.put("device_name", getDeviceName());
	}
	
    protected String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // If manufacturer is "Acme", a model of "Acme X1" is returned as is, while a model of "X1"
        // gives "Acme X1".
        if (!model.startsWith(manufacturer)) {
            return manufacturer + " " + model;
        } else {
            return model;
        }
    }
    
    protected Map<String, Object> getStats() {
    	return data;
    }
}
