/*
 * Wraps one private preferences file that is opened once into a static field shared by all
 * instances, and uses it to store and read the device id and to report whether this is a first
 * run. initialize must run before any instance method, since each one reads that field; release
 * clears it so a later initialize can open the file again.
 */
package com.w3i.advertiser;

import android.content.Context;
import android.content.SharedPreferences;

import com.w3i.common.Log;

/**
 * 
 * This class provides a simple interface to the application's shared preferences.
 * 
 */
public class SharedPreferenceManager {
	
    private static SharedPreferences sharedPreferences;
    public static final String PREF_NAME = "com.w3i.advertiser";

    public static final String PREF_DEVICE_ID = "W3iDeviceId";
    public static final String PREF_IS_FIRST_RUN = "IsFirstRun";
    
    public static void initialize(Context context) {
        // Later calls are ignored while the field is set, so the first context wins until release.
        if (sharedPreferences == null) {
        	sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }
    }

    
	protected boolean isFirstRun()
	{
		boolean boolFirstRun = false;
	
		try
		{
			// An absent key defaults to true, so every run counts as a first run until IsFirstRun
			// is stored as false; a non-boolean value under that key throws ClassCastException and
			// yields false.
			if (sharedPreferences.getBoolean(PREF_IS_FIRST_RUN, true))
			{
				boolFirstRun = true;
				Log.i("Run Status: Application is running for first time!");
			}
			else
			{
				Log.i("Run Status: This is not a first run of the application.");
			}
		}
		catch(ClassCastException cce)
		{
			Log.e("Class Cast Exception in module isFirstRun: " + cce);
		}
		return boolFirstRun;
	}
	
	public String getW3iDeviceId()
	{
		// Stays null when no id is stored or the read throws, so callers must treat null as an
		// unknown device.
		String w3iDeviceIdValue = null;
		try
		{
			// Return the W3iDeviceId stored in the SharedPreferences, or null if
			// none has been stored yet.
			if(sharedPreferences.getString(PREF_DEVICE_ID, null) != null)
			{
				w3iDeviceIdValue = sharedPreferences.getString(PREF_DEVICE_ID, null);
				Log.i("W3iDeviceId was found in shared preferences.  This is a known device.");
			}
			else
			{
				Log.i("W3iDeviceId was not found in shared preferences. Generating a new id.");
			}
		}
		catch(Exception e)
		{
			Log.d("SharedPreferencesManager: Unexpected exception caught in getW3iDeviceId()");
			e.printStackTrace();
		}
		return w3iDeviceIdValue;
	}
		
	public void storeW3iDeviceId(String deviceId)
	{
		try
		{
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString(PREF_DEVICE_ID, deviceId);
			// commit writes synchronously, so the stored id is in place before the shared value is
			// updated.
			editor.commit();
			
			// Now update the shared data value
			DeviceManager.updateW3iDeviceId();
			
		}
		catch(Exception e)
		{
			Log.e("SharedPreferenceManager: Exception caught while storing W3iDeviceId", e);
		}
	}
	
    
    public static void release() {
        sharedPreferences = null;
    }
	
}
