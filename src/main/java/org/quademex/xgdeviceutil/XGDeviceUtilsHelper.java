/*
 * Implements the device queries and actions that CXGDeviceUtilsCpp2java forwards from native code,
 * as static methods over one Activity saved by Init. Init must run first: many methods read
 * s_mainActivity, and CreateAlertView also needs the shared dialog builder, which Init creates
 * only for a non-null activity. The queries read system services, the package manager, build
 * constants, storage and assets. Alerts are posted to the UI thread and report the chosen button
 * back to native code through CXGDeviceUtilsJava2Cpp.OnAlertViewEvent, and root detection combines
 * three private checks.
 */
package org.quademex.xgdeviceutil;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class XGDeviceUtilsHelper {
	private final static String TAG = "XGDeviceUtilsHelper";

	/**
	 * Holds the Activity supplied by Init, which serves as the context for system services,
	 * package queries, directories and UI-thread posting; it stays null until Init is given an
	 * activity.
	 */
	private static Activity s_mainActivity;
	/**
	 * One builder is shared by every alert; CreateAlertView clears each button that a call leaves
	 * empty, so none stays from an earlier alert.
	 */
	static AlertDialog.Builder s_alertDialogBuilder;
	
	/**
	 * Stores the activity and only logs whether a default Bluetooth adapter exists. It then starts
	 * OpenUDID syncing with the application context and builds the shared alert builder; a null
	 * activity skips these last two steps and leaves s_alertDialogBuilder unset.
	 */
	public static void Init(Activity activity) {
		s_mainActivity = activity;
		
		try {
			BluetoothAdapter mBluetoothAdapter;

			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			// Checks if Bluetooth is supported on the device.
			if (mBluetoothAdapter == null) {
				Log.d(TAG, "Device does not support Bluetooth");
			}
		} catch (Exception e) {
			Log.w(TAG, "Exception for getting BluetoothAdapter");
		}

		if (s_mainActivity != null) {
			// Initialize OpenUDID
			org.OpenUDID.OpenUDID_manager.sync(s_mainActivity.getApplicationContext());

			// Initialize AlertDialog Builder
			s_alertDialogBuilder = new AlertDialog.Builder(s_mainActivity);
		}
	}
	
	/**
	 * Parses the string unchanged into a Uri and asks the system to open it with a view intent.
	 */
	public static void OpenUrl(String strURL) {
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(strURL));
		s_mainActivity.startActivity(i);
	}

	public static void Vibrate() {
		// Get instance of Vibrator from current Context
		Vibrator v = (Vibrator) s_mainActivity.getSystemService(Context.VIBRATOR_SERVICE);

		// Vibrate for 500 milliseconds
		v.vibrate(500);
	}
	
	public static String GetDeviceID() {
		TelephonyManager tm = (TelephonyManager) s_mainActivity.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE); 
		String deviceid = null;
		try {
			deviceid = tm.getDeviceId();
		} catch (SecurityException e) {
			// without the phone-state permission there is no device id
		}
		return deviceid;
	}
	
	public static String GetDeviceModel() {
		return android.os.Build.MODEL;
	}
	
	public static String GetOSVersion() {
		return android.os.Build.VERSION.RELEASE;
	}
	
	public static String GetDevicename() {
		return null;
	}
	
	/**
	 * Reports connectivity as an int from the mobile and Wi-Fi network states; a network type the
	 * device lacks gives a null state, which never matches.
	 */
	public static int GetNetworkStatus() {
		int result = 0; //NETWORK_STATUS_DISCONNECTED;

		ConnectivityManager conMan = (ConnectivityManager) s_mainActivity.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Devices without a radio of that type report no network info for it
		//mobile
		NetworkInfo mobileInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo.State mobile = mobileInfo != null ? mobileInfo.getState() : null;

		//wifi
		NetworkInfo wifiInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo.State wifi = wifiInfo != null ? wifiInfo.getState() : null;

		// Mobile is tested first, so with both networks up the result is 1. A connecting state
		// already counts, so 1 or 2 does not promise that traffic can flow yet.
		if(mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING)
		{
			result = 1; //NETWORK_STATUS_REACHABLE_VIA_WWAN;

		} else if(wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING)
		{
			result = 2; //NETWORK_STATUS_REACHABLE_VIA_WIFI;
		}

		return result;
	}
	
	public static int GetDeviceOrientation() {
		return 1;
	}
	
	public static String GetAppVersion() {
		PackageInfo pInfo = null;
		try {
			pInfo = s_mainActivity.getPackageManager().getPackageInfo(s_mainActivity.getPackageName(), 0);

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return pInfo.versionName;
	}
	
	/**
	 * Returns the default Bluetooth adapter's address, not a Wi-Fi address, or an empty string
	 * when there is no adapter or the lookup throws.
	 */
	public static String GetMACAddress() {
		String deviceMacAddress = "";

		try {
			BluetoothAdapter mBluetoothAdapter;

			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			// Checks if Bluetooth is supported on the device.
			if (mBluetoothAdapter == null) {
				Log.d(TAG, "Device does not support Bluetooth");
			} else {
				deviceMacAddress = mBluetoothAdapter.getAddress();
				Log.d(TAG, "Can get Bluetooth mac address");
			}
		} catch (Exception e) {
			Log.w(TAG, "Exception for getting BluetoothAdapter");
		}

		return deviceMacAddress;
	}
	
	/**
	 * Formats the current local time as day.month.two-digit-year then hours:minutes:seconds; kk
	 * gives hours 1 to 24, so midnight reads 24 rather than 00.
	 */
	public static String GetCurrentDateAndTime() {
		return DateFormat.format("dd.MM.yy kk:mm:ss", new Date().getTime()).toString();
	}
	
	/**
	 * Counts SMS as available whenever the device has telephony, so it always agrees with
	 * IsPhoneAvailable.
	 */
	public static boolean IsSMSAvailable() {
		return s_mainActivity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
	}
	
	/**
	 * Returns true when at least one activity can handle a text/html send intent, so any app that
	 * accepts such shares counts, not only mail clients.
	 */
	public static boolean IsEmailAvailable() {
		final Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/html");
		final PackageManager packageManager = s_mainActivity.getPackageManager();
		final List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
		 
		return list.size() != 0;
	}
	
	public static boolean IsCameraAvailable() {
		return s_mainActivity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}
	
	public static boolean IsPhoneAvailable() {
		return s_mainActivity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
	}
	
	/**
	 * The checks run in order and stop at the first true, so method 3's command runs only when
	 * both the build tags and the file check find nothing.
	 */
	public static boolean IsJailBroken() {
		return checkRootMethod1() || checkRootMethod2() || checkRootMethod3();
	}
	
	public static float GetDiskSpace() {
		// Total size of external storage, in GB
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Casting both values to long before multiplying keeps the product from overflowing int:
		// 4096-byte blocks times 2,000,000 blocks is 8,192,000,000, above the int maximum.
		long bytesAvailable = (long)stat.getBlockSize() * (long)stat.getBlockCount();
		// Converts bytes to GB through two 1024 steps: 8,192,000,000 / 1,048,576 = 7812.5 MB, and
		// 7812.5 / 1024 ≈ 7.63.
		return (bytesAvailable / (1024f * 1024f)) / 1024.0f;
	}
	
	public static float GetCurrentBettery() {
		// A null receiver registers nothing and just returns the last sticky battery broadcast.
		Intent batteryIntent = s_mainActivity.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		int rawlevel = batteryIntent.getIntExtra("level", -1);
		double scale = batteryIntent.getIntExtra("scale", -1);
		double level = -1;
		// For example, level 45 and scale 100 give 0.45, returned as 45.0. A missing extra or a
		// zero scale leaves level at -1, so the result is -100.
		if (rawlevel >= 0 && scale > 0) {
			level = rawlevel / scale;
		}
		return (float)level * 100;
	}
	
	public static String GetPackageName() {
		return s_mainActivity.getPackageName();
	}
	
	public static String GetDocumentDirectory() {
		return s_mainActivity.getFilesDir().getAbsolutePath();
	}
	
	public static String GetCacheDirectory() {
		return s_mainActivity.getCacheDir().getAbsolutePath();
	}
	
	/**
	 * Maps codes 1 to 9 in order onto music, podcasts, ringtones, alarms, notifications, pictures,
	 * movies, downloads and DCIM, and code 10 onto this app's own external files directory. For
	 * example, 6 yields the shared pictures directory path.
	 */
	public static String GetExternalDirectory(int iExternalDirType) {
		String sDirType = "";
		boolean bIsApplicationDocument = false;
		switch (iExternalDirType) {
		case 1:
			sDirType = Environment.DIRECTORY_MUSIC;
			break;

		case 2:
			sDirType = Environment.DIRECTORY_PODCASTS;
			break;

		case 3:
			sDirType = Environment.DIRECTORY_RINGTONES;
			break;

		case 4:
			sDirType = Environment.DIRECTORY_ALARMS;
			break;

		case 5:
			sDirType = Environment.DIRECTORY_NOTIFICATIONS;
			break;

		case 6:
			sDirType = Environment.DIRECTORY_PICTURES;
			break;

		case 7:
			sDirType = Environment.DIRECTORY_MOVIES;
			break;

		case 8:
			sDirType = Environment.DIRECTORY_DOWNLOADS;
			break;

		case 9:
			sDirType = Environment.DIRECTORY_DCIM;
			break;

		case 10:
			bIsApplicationDocument = true;
			break;
			
		default:
			break;
		}
		
		if (bIsApplicationDocument) {
			return s_mainActivity.getExternalFilesDir(null).getAbsolutePath();
		} else if (!sDirType.equals("")) {
			return Environment.getExternalStoragePublicDirectory(sDirType).getAbsolutePath();
		}
		
		return "";
	}
	
	/**
	 * Lists only the direct entries of the asset subdirectory and matches the name exactly. A
	 * listing failure is logged and reported as false.
	 */
	public static boolean IsResourceExisted(String sResourceName, String sSubDirectory) {
		boolean bExisted = false;
		try {
			bExisted = Arrays.asList(s_mainActivity.getResources().getAssets().list(sSubDirectory)).contains(sResourceName);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bExisted;
	}
	
	/**
	 * Lets native code check OpenUDID_manager's state, set up by the sync started in Init, before
	 * calling GetOpenUDID.
	 */
	public static boolean IsOpenUDIDInited() {
		return org.OpenUDID.OpenUDID_manager.isInitialized();
	}
	
	public static String GetOpenUDID() {
		return org.OpenUDID.OpenUDID_manager.getOpenUDID();
	}
	
	public static String GetAndroidID() {
		return Settings.Secure.getString(s_mainActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	
	/**
	 * Returns at once, and the dialog is configured and shown later on the UI thread, where
	 * Android dialogs must be built. Clicking a button calls OnAlertViewEvent with the caller's
	 * handler value and 1, 2 or 3 for positive, neutral or negative. The builder is reused, so
	 * each call sets the title, message and all three buttons before showing.
	 */
	public static void CreateAlertView(final String strTitle, final String strMessage,
			final String strPositive, final String strNeutual, final String strNegative,
			final int pIXGDeviceUtilsHandler) {
		s_mainActivity.runOnUiThread(new Runnable() {
			public void run() {
				 s_alertDialogBuilder.setTitle(strTitle);
				 s_alertDialogBuilder.setMessage(strMessage);
				 // An empty label leaves that button off, also when an earlier alert had it. A null
				 // label throws here.
				 if (strPositive.compareTo("") != 0) {
					 s_alertDialogBuilder.setPositiveButton(strPositive, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								Log.d(TAG, "Positive button clicked");
								 CXGDeviceUtilsJava2Cpp.OnAlertViewEvent(pIXGDeviceUtilsHandler, 1);
							}
						});
				 } else {
					 s_alertDialogBuilder.setPositiveButton(null, null);
				 }
				 if (strNeutual.compareTo("") != 0) {
					 s_alertDialogBuilder.setNeutralButton(strNeutual, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								Log.d(TAG, "Neutual button clicked");
								 CXGDeviceUtilsJava2Cpp.OnAlertViewEvent(pIXGDeviceUtilsHandler, 2);
							}
						});
				 } else {
					 s_alertDialogBuilder.setNeutralButton(null, null);
				 }
				 if (strNegative.compareTo("") != 0) {
					 s_alertDialogBuilder.setNegativeButton(strNegative, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int id) {
								Log.d(TAG, "Negative button clicked");
								 CXGDeviceUtilsJava2Cpp.OnAlertViewEvent(pIXGDeviceUtilsHandler, 3);
							}
						});
				 } else {
					 s_alertDialogBuilder.setNegativeButton(null, null);
				 }
				 // show builds a new dialog from the builder's current settings on each call.
				 s_alertDialogBuilder.show();
			 }
		 });
	}
	
	// Root detection checks
	
	// Method 1
	private static boolean checkRootMethod1(){
	    // Build tags containing test-keys mean the system image was signed with test keys rather
	    // than release keys.
	    String buildTags = android.os.Build.TAGS;
	    return buildTags != null && buildTags.contains("test-keys");
	}
	
	// Method 2
	private static boolean checkRootMethod2(){
	    // Any exception from the existence check counts as not found.
	    try {
	        File file = new File("/system/app/Superuser.apk");
	        if (file.exists()) {
	            return true;
	        }
	    } catch (Exception e) { }

	    return false;
	}

	// Method 3
	private static boolean checkRootMethod3() {
		// Counts any non-null result of the su-binary check command as root, and a null result as
		// not rooted.
		return new ExecShell().executeCommand(ExecShell.SHELL_CMD.check_su_binary) != null;
	}
}
