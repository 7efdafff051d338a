/*
 * Static helpers for the cocos2dx main activity. They cover network status, app and OS versions,
 * device model, opening URLs, utm values from shared preferences, device identifiers cached for
 * the _JNI getters, and copying bundled database assets into the app data folder. initUtils must
 * run first, because hasInternet, getAppVersion, openUrl, deployToData and checkFileExistInData
 * use s_MainActivity. The getters that take a Context read the system and refresh the cache; the
 * _JNI getters only return cached values.
 */
package my.com.daltetra.xgFramework.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.OpenUDID.OpenUDID_manager;
import org.cocos2dx.lib.Cocos2dxActivity;

public class Utils {
	private final static String TAG = "Utils";
	/**
	 * Null until initUtils is called; the methods that use it do not check for null.
	 */
	private static Cocos2dxActivity s_MainActivity;
	private static String m_strAdNetworkSource = "";
	private static String m_strAdNetworkCampaign = "";
	private static String m_strMacAddr = "";
	private static String m_strImei = "";
	private static String m_strAndroidID = "";
	private static String m_strAndroidDeviceID = "";
	private static String m_strOpenUDID = "";
	private static String m_dbName = "bingo_game.db";
	private static String m_userDBName = "bingo_user.db";

	public static void initUtils(Cocos2dxActivity mainActivity) {
		s_MainActivity = mainActivity;
		if (null != s_MainActivity) {
			OpenUDID_manager.sync(s_MainActivity.getApplicationContext());
		}
	}

	public static boolean hasInternet() {
		Log.d(TAG, "hasInternet");
		ConnectivityManager cm = (ConnectivityManager) s_MainActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// Also true while a network is still connecting, not only once it is connected.
		return null != netInfo && netInfo.isConnectedOrConnecting();
	}

	public static String getAppVersion() {
		String appVersion = "";
		Log.d(TAG, "getAppVersion java");

		try {
			// Returns an empty string if the package lookup fails.
			appVersion = s_MainActivity.getPackageManager().getPackageInfo(s_MainActivity.getPackageName(), 0).versionName;
			Log.d(TAG, "getAppVersion; appVersion=" + appVersion);
		} catch (PackageManager.NameNotFoundException e) {
			Log.d(TAG, "Fail to get app version; unable to get package name");
		}

		return appVersion;
	}

	public static String getSystemOSVersion() {
		Log.d(TAG, "getSystemOSVersion");
		return android.os.Build.VERSION.RELEASE;
	}

	public static String getDeviceModel() {
		Log.d(TAG, "getDeviceModel");
		return Build.MODEL;
	}

	public static void openUrl(String url) {
		Log.d(TAG, "openUrl; url=" + url);

		// Null and empty URLs are logged and ignored. Any Throwable from startActivity, such as no
		// app handling the URL, is logged with the URL.
		if (null == url) {
			Log.e(TAG, "openUrl; url is null");
		} else if (url.length() == 0) {
			Log.e(TAG, "openUrl; url is empty");
		} else {
			try {
				Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				s_MainActivity.startActivity(viewIntent);
			} catch (Throwable t) {
				Log.e(TAG, "openUrl; error opening url = " + url, t);
			}
		}
	}

	/**
	 * Caches utm_source and utm_campaign from the default preferences, with "" when a key is
	 * absent, for the _JNI getters below.
	 */
	public static void getAdNetwork(Context context) {
		SharedPreferences mPerferences = PreferenceManager.getDefaultSharedPreferences(context);

		m_strAdNetworkSource = mPerferences.getString("utm_source", "");
		m_strAdNetworkCampaign = mPerferences.getString("utm_campaign", "");
	}

	public static String getAndroidDeviceID() {
		return m_strAndroidDeviceID;
	}

	public static String getAndroidID(Context context) {
		// Reads the system ID on every call and caches it for getAndroidID_JNI.
		m_strAndroidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return m_strAndroidID;
	}

	/**
	 * Keeps the last value read. If the manager is absent, the previous cached value is returned;
	 * without the phone-state permission, null.
	 */
	public static String getIMEI(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (null != telephonyManager) {
			try {
				m_strImei = telephonyManager.getDeviceId();
			} catch (SecurityException e) {
				m_strImei = null;
			}

			if (null != m_strImei) {
				Log.d("%s", m_strImei);
				return m_strImei;
			}
		}

		return m_strImei;
	}

	public static String getOpenUdid(Context context) {
		return m_strOpenUDID;
	}

	/**
	 * A null MAC from WifiInfo is cached and returned as null. Any exception, such as a missing
	 * WifiManager, is logged, and the earlier cached value is returned.
	 */
	public static String getMacAddresss(Context context) {
		try {
			WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInf = wifiMan.getConnectionInfo();
			Log.d("WIFI Mac Addr: %s", wifiInf.getMacAddress());

			m_strMacAddr = wifiInf.getMacAddress();
			if (null != m_strMacAddr) {
				return m_strMacAddr;
			}
		} catch (Exception e) {
			Log.d("%s", e.toString());
		}

		return m_strMacAddr;
	}

	public static boolean deployGameDBToData() {

		// overwrite is true, so each call deletes the data copy and copies the asset again.
		return Utils.deployToData(true, m_dbName);

	}

	public static boolean deployUserDBToData() {
		return Utils.deployToData(true, m_userDBName);
	}

	/**
	 * Copies the asset named dbName to <data folder>/assets/<dbName>. For "bingo_game.db" in
	 * package p, that is /data/data/p/assets/bingo_game.db. With overwrite, an existing copy is
	 * replaced by the asset. Returns false on the first copy error.
	 */
	public static boolean deployToData(boolean overwrite, String dbName) {
		boolean result = true;
		Log.d(TAG, "deployToData; overwrite=" + overwrite);

		// The list holds only dbName, so the loop runs once with filePath equal to dbName.
		ArrayList<String> pathList = new ArrayList<String>();
		pathList.add(dbName);

		for (String filePath : pathList) {
			// check file exist in data
			if (checkFileExistInData(overwrite, dbName)) {
				continue;
			}

			// copy game db from assets to data
			AssetManager assets = s_MainActivity.getAssets();

			InputStream in = null;
			OutputStream out = null;
			try {
				in = assets.open(filePath);
				// Example: dataDir "/data/data/p" and "bingo_user.db" give
				// "/data/data/p/assets/bingo_user.db"; the text before the last '/' is
				// "/data/data/p/assets", which is created if missing.
				String newFilePath = s_MainActivity.getApplicationInfo().dataDir + "/assets/" + filePath;
				int endIndex = newFilePath.lastIndexOf('/');
				String newPath = newFilePath.substring(0, endIndex);

				Log.d(TAG, "new DB Path " + newFilePath);
				File dir = new File(newPath);

				if (!dir.exists()) {
					dir.mkdirs();
				}

				out = new FileOutputStream(newFilePath);

				// Transfer bytes from in to out
				byte[] buf = new byte[1024];
				int len;
				// read returns -1 at end of stream. Only len bytes are written, so a final chunk
				// shorter than 1024 bytes is not padded.
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
				in.close();
				out.flush();
				out.close();
			} catch (Exception e) {
				Log.e("tag", e.getMessage());
				result = false;
				break;
			} finally {
				try {
					if (in != null) in.close();
					if (out != null) out.close();
				} catch (IOException e) {
				}
			}
		}

		return result;
	}

	/**
	 * Returns true only when the file exists and overwrite is false. When it exists and overwrite
	 * is true, it is deleted and false is returned. An exception leaves true, so deployToData then
	 * skips the copy.
	 */
	public static boolean checkFileExistInData(boolean overwrite, String dbName) {
		boolean isExist = true;

		try {
			String fullPath = s_MainActivity.getApplicationInfo().dataDir + "/assets/" + dbName;

			// check if path exists
			File dir = new File(fullPath);

			if (dir.exists() && overwrite) {
				// Delete file
				dir.delete();
				isExist = false;
			} else if (!dir.exists()) {
				isExist = false;
			}
		} catch (Exception e) {
			Log.e("tag", e.getMessage());
		}
		return isExist;
	}

	/**
	 * The _JNI getters read only the cached fields; they return "" until the matching Context
	 * getter or getAdNetwork has filled them.
	 */
	public static String getMacAddresss_JNI() {
		return m_strMacAddr;
	}

	public static String getOpenUDID_JNI() {
		// Prefers the OpenUDID library's value once its sync from initUtils has finished; until
		// then the cached field is returned.
		if (OpenUDID_manager.isInitialized()) {
			return OpenUDID_manager.getOpenUDID();
		} else {
			return m_strOpenUDID;
		}
	}

	public static String getIMEI_JNI() {
		return m_strImei;
	}

	public static String getAdNetworkSource_JNI() {
		return m_strAdNetworkSource;
	}

	public static String getAdNetworkCampaign_JNI() {
		return m_strAdNetworkCampaign;
	}

	public static String getAndroidDeviceID_JNI() {
		return m_strAndroidDeviceID;
	}

	public static String getAndroidID_JNI() {
		return m_strAndroidID;
	}
}
