/*
 * Answers questions about the device's network state (connected, on Wi-Fi, on cellular) and reads
 * Wi-Fi details such as the MAC address, asking the system ConnectivityManager or WifiManager
 * afresh on every call. One shared instance is built from the first context given, and the
 * application context it holds sits in a static field that every query uses. Wi-Fi details are
 * read only when the ACCESS_WIFI_STATE permission is granted and the active network is Wi-Fi.
 * release clears the shared state so the next getInstance call rebuilds it.
 */
package com.w3i.advertiser;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.w3i.common.Log;

/**
 * The NetworkConnectionManager provides a cache of network information, and is
 * responsible for providing all of the data-points regarding the host mobile device's
 * network connectivity state at any given time.
 */

public class NetworkConnectionManager 
{
    private static NetworkConnectionManager instance;
    /**
     * Static even though the constructor assigns it, so the whole class shares it; it holds the
     * application context rather than the activity, so the singleton does not keep an activity
     * alive.
     */
    private static Context context;

    protected NetworkConnectionManager(Context context) {
        this.context = context.getApplicationContext();
    }
    
    public static NetworkConnectionManager getInstance(Context context) {
    	// Only the first call's context is used; later calls return the existing instance and
    	// ignore their argument.
    	if (instance == null) {
    	    instance = new NetworkConnectionManager(context);
    	}
    	return instance;
    }

    public static NetworkConnectionManager getInstance() {
    	// WARNING:  it attempts to return a current instance if one exists; otherwise
    	// it initializes one based on the current instance of the advertiser shared data
    	// context.
        if (instance == null) {
            if (context != null) {
                return getInstance(context); 
            } else {
            	// With no instance and no stored context, the context held by AdvertiserSharedData
            	// is used, so that must already be set, as the W3iConnect constructor does.
            	return getInstance(AdvertiserSharedData.getContext());
            }
        }
        return instance;
    }

    public boolean isOnCellular()
    {
        NetworkConnectionManager ncm = NetworkConnectionManager.getInstance(AdvertiserSharedData.getContext());
        // Any connected network that is not Wi-Fi counts as cellular; with no connection
        // isConnected is false and so is this.
        return ncm.isConnected() && !ncm.isConnectedToWifi();
    }
    
    public boolean isConnectedToWifi()
    {
        boolean isWifi = false;
        try
        {
            ConnectivityManager conMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo nInfo = conMgr.getActiveNetworkInfo();

            // With no active network, getActiveNetworkInfo returns null, the call on it throws,
            // and the catch leaves the result false.
            if (nInfo.getType() == ConnectivityManager.TYPE_WIFI)
            {
                isWifi = true;
            }
        }
        catch (Exception e)
        {
            Log.e("Exception caught in DeviceData in isCellular Module:" + e);
            e.printStackTrace();
        }
        return isWifi;
    }
    
    public boolean isConnected()
    {
        boolean isConnected = false;
        try
        {
            ConnectivityManager connectionMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

            // Both the service and the active network info are checked for null, so a missing
            // network yields false without reaching the catch.
            if (connectionMgr != null && connectionMgr.getActiveNetworkInfo() != null) 
            {
                if ( connectionMgr.getActiveNetworkInfo().isConnected() ) isConnected = true;
            } else {
            	Log.i("The connection manager is not currently available.");
            }
        }
        catch (Exception e)
        {
            Log.e("Exception caught in NetworkCommunicationManager.isConnected() ", e);
            Log.i("The connection manager is not currently available.  " +
            		"Unable to establish a network connection.");
        }
        return isConnected;
    }

    public boolean checkWifiAccessPermissions()
    {
    	boolean hasAccess = false;

        // checkCallingOrSelfPermission passes if either the calling process or this app holds the
        // permission.
        if ( context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_WIFI_STATE)
                    != PackageManager.PERMISSION_GRANTED) 
        {
            Log.d("Permission ACCESS_WIFI_STATE is unavailable.");
            Log.d("Unable to access MAC Address.");
        } else {
        	hasAccess = true;
        }
        
        return hasAccess;
    }
    
    public String getMacAddress()
    {
        String macAddr = null;

        // Permission is checked here and again inside getWifiInfo; a null result means no
        // permission, no active Wi-Fi network, or a failed read.
        if ( checkWifiAccessPermissions() ) 
    	{
            WifiInfo wifiInfo = getWifiInfo();
            if (wifiInfo != null)
            {
                try
                {
                    macAddr = wifiInfo.getMacAddress();
                }
                catch (Exception e)
                {
                    Log.e("Exception caught in getMacAddress module: " + e);
                    e.printStackTrace();
                }
            }    		
    	}
        return macAddr;
    }
    
    public WifiInfo getWifiInfo()
    {
        WifiInfo wifiInfo = null;

    	if ( checkWifiAccessPermissions() )
    	{
            try
            {
                ConnectivityManager conMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo nInfo = conMgr.getActiveNetworkInfo();

                // The WifiManager is asked only when the active network is Wi-Fi; on mobile data
                // or with no network this returns null.
                if (nInfo.getType() == ConnectivityManager.TYPE_WIFI)
                {
                    WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
                    if(wifiManager != null)
                    {
                        wifiInfo = wifiManager.getConnectionInfo();
                    }
                    else
                    {
                        Log.i("Wifi Connectivity Status: WIFI NOT PRESENT");
                    }
                }
            }
            catch (Exception e)
            {
                Log.e("Exception caught in getWifiInfo module: " + e);
            }
    	}
    	return wifiInfo;
    }
    
    public static void release() {
        // Both fields are cleared together, so the next getInstance(context) builds a fresh
        // instance with that context.
        instance = null;
        context = null;
    }
    
}
