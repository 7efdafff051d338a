/*
 * Reports in-app actions to an AppRedeem server. initialize gathers device identifiers (IMEI,
 * system serial number, ANDROID_ID), takes the first non-empty one as UUID, and precomputes an MD5
 * of UUID plus a fixed number. registerEngagement later sends all of these, the action id and a
 * second MD5 over UUID, action and number as query parameters of one HTTP GET on a background
 * thread. initialize must run first, because the request builder calls toUpperCase on the
 * precomputed hash.
 */
package my.com.daltetra.bingoallstar;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.IOException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import my.com.daltetra.xgFramework.utils.Log;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class AppRedeemSDK
{
	private static Context context;
	/**
	 * Holds whichever identifier wins the IMEI, serial, ANDROID_ID order, and is also the base of
	 * both hashes.
	 */
	private static String UUID;
	private static String AndroidID;
	private static String IMEI;
	private static String SerialNum;
	private static String APP_ID;
	private static String HASHED_ID_SECRET;
	private static String SDK_VERSION = "3"; //current SDK version

	public static void initialize(Context ctx)
	{
		context = ctx;
	//initialize variables
		try
		{
			UUID = "";
			AndroidID = "";
			IMEI = "";
			SerialNum = "";
	
		//get IMEI number
			TelephonyManager telephonyManager = 
				(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			if(telephonyManager!=null)
			{
				try
				{
					String strImei = telephonyManager.getDeviceId();
					if(strImei!=null)
					{
						IMEI = strImei;
					}
				}
				catch(SecurityException se)
				{
				//no phone-state permission: go on with the serial number or Android_ID
				}
			}
		//get Serial No of the device using reflection
			try
			{
				// SystemProperties is not public API, so it is reached through reflection. Because
				// get is static, invoke ignores the Class object passed as its receiver and
				// returns the value of the ro.serialno property.
				Class<?> c = Class.forName("android.os.SystemProperties");
				Method get = c.getMethod("get", String.class);
				String strSerial = (String)get.invoke(c, "ro.serialno");
				if(strSerial!=null)
				{
					SerialNum = strSerial;
				}
			}
			catch(Exception e)
			{
			//Dont throw an exception, simply ignore
			}
		//get Android_ID of the device
			try
			{
				AndroidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			}
			catch(Exception ee)
			{
			//dont throw exception but ignore ...
			}
			//prefer IMEI, then serial number, then Android_ID
			UUID = IMEI;
			// Example: with no IMEI but a serial of "ABC", the first check swaps in "ABC" and the
			// second is skipped. ANDROID_ID becomes UUID only when both are empty.
			if(UUID.equalsIgnoreCase(""))
			{
				UUID = SerialNum;
			}
			if(UUID.equalsIgnoreCase(""))
			{
				UUID = AndroidID;
			}

			try
			{
				context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			}
			catch(PackageManager.NameNotFoundException nfe)
			{
				nfe.printStackTrace();
			}	

		APP_ID = "YOUR_APPREDEEM_APP_ID";
		// Computed after UUID is settled, so this hash matches the identifier sent as uuid.
		HASHED_ID_SECRET = hashedUUIDandAppSecret();
		}
		catch(Exception ex)
		{
			//do nothing here
		}
	}
	
	/**
	 * Returns at once and runs the request on a new thread for each call, so calls can overlap and
	 * reach the server in any order.
	 */
	public static void registerEngagement(final int theAction)
	{
		final  Thread reg_thread = new Thread(new Runnable() 
		{
			public void run() 
			{
				// The host comes from the appredeem.server.url system property, falling back to
				// the default shown. Both hashes are sent as uppercase hex.
				String request = System.getProperty("appredeem.server.url", "https://d1.appredeem.com") + "/redeem_android.php?uuid="+UUID
						+"&sid="        + AndroidID
						+"&imei="       + IMEI
						+"&sernum="     + URLEncoder.encode(SerialNum)
						+"&v="          + SDK_VERSION
						+"&appid="      + APP_ID
						+"&k="          + HASHED_ID_SECRET.toUpperCase()
						+"&actionid="   + theAction
						+"&actionidk="  + hashedActionIdAndSecret(theAction).toUpperCase();
				HttpResponse resp  = null;
				DefaultHttpClient client = new DefaultHttpClient();
				try
				{
					HttpGet get = new HttpGet(request);
					resp = client.execute(get);
				}
				catch (ClientProtocolException e)
				{
					e.printStackTrace();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				// resp stays null when execute throws, so the status check is skipped. A status
				// other than 200 is not logged.
				if(resp!=null)
				{
					int iResponseCode = resp.getStatusLine().getStatusCode();
					if(iResponseCode==HttpStatus.SC_OK)
					{
						//200, OK ...
						Log.i("AppRedeem", "Engagement Registered");
					}
				}
				// Reached after both a success and a caught I/O failure, so each call's client
				// releases its connections.
				client.getConnectionManager().shutdown();
			}
		});
		reg_thread.start();
	}

	/**
	 * String concatenation appends the number's decimal digits to UUID. Only initialize calls
	 * this, storing the result in HASHED_ID_SECRET.
	 */
	private static String hashedUUIDandAppSecret()
	{
		int secret = 1234567;
		String stringToHash = UUID + secret;
		return md5(stringToHash);
	}
	
	/**
	 * Differs from the UUID hash only by the action id placed between UUID and the number; for
	 * example, UUID "X" with action 5 hashes "X5" followed by the number's digits.
	 */
	private static String hashedActionIdAndSecret(final int theAction)
	{
		int secret = 1234567;
		String stringToHash = "" + UUID + theAction + secret;
		return md5(stringToHash);
	}

	/**
	 * Returns 32 lowercase hex digits, or "" if no MD5 implementation is available.
	 */
	public static String md5(String toHash)
	{
		String ret = "";
		try
		{
		    MessageDigest digest = MessageDigest.getInstance("MD5");
		    digest.update(toHash.getBytes(), 0, toHash.length());
		    // Signum 1 reads the digest as a positive number, so toString(16) has no minus sign
		    // but drops leading zero digits. A digest whose first byte is 0x0a yields 31 digits,
		    // and the loop below restores one 0.
		    BigInteger i = new BigInteger(1,digest.digest());
		    ret = i.toString(16);
			
		    while(ret.length()<32)
		    {
		    	ret = "0" + ret; //need to be length 32 even if it has a leading zero (or more to it)
		    }
		    return ret;
		} 
		catch (NoSuchAlgorithmException e) 
		{

			e.printStackTrace();
		}
		return ret;
	}

}
