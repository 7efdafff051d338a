package com.w3i.advertiser;

import com.w3i.common.Log;

import java.lang.reflect.Field;

/**
 * The SerialNumberFactory is responsible for initializing the mobile device
 * serial number attribute in a backwards compatible way, using reflection so
 * that older Android versions without Build.SERIAL are supported.
 */
class SerialNumberFactory 
{
    private static String serialNumber;

    /**
     * Runs once when the class is first used. After that, getSerialNumber returns the cached
     * value, which is null if the lookup failed.
     */
    static
    {
        initSerialNumberCompatibility();
    }
    
    public static String getSerialNumber()
    {
    	return serialNumber;
    }
    
    @SuppressWarnings("rawtypes")
    private static void initSerialNumberCompatibility() 
    {
    	try
    	{
    		// Reflection is used so the code still runs on older Android versions whose Build
    		// class has no SERIAL field. Those versions throw NoSuchFieldException, which is
    		// logged, and serialNumber stays null.
    		Class c = Class.forName("android.os.Build");
	    	if(c != null)
	    	{
	    		Field serialField;
				serialField = c.getField("SERIAL");
				
				// SERIAL is a static field, so the object passed to get is ignored.
				String value = (String)serialField.get(c);
				Log.d("Serial Number is: " + value);
				
				serialNumber = value;
	    	}
    	}
    	catch(ClassNotFoundException cnfe)
    	{
    		Log.d("android.os.Build does not exist.  Cannot get SERIAL number.");
    	}
    	catch(SecurityException se)
    	{
    		Log.d("A security exception prevented the Serial Number from being retrieved.");
    	}
    	catch(NoSuchFieldException nsfe)
    	{
    		Log.d("Serial Number field does not exist;  Must be an older os version.");
    	}
    	catch(Exception e)
    	{
    		Log.d("Serial Number not found; Must be an older os version.");
    	}
    }
    
}
