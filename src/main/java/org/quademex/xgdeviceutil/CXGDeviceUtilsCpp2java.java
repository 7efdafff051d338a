/*
 * Gives native code a fixed set of static Java entry points for device queries and actions. Each
 * method passes its arguments unchanged to the XGDeviceUtilsHelper method of the same name and
 * returns that result, so all behaviour, including null or empty results, comes from the helper.
 * XGDeviceUtilsHelper.Init must already have run, because that is the only place the helper gets
 * its activity. CreateAlertView only starts the dialog, and the button choice comes back later
 * through CXGDeviceUtilsJava2Cpp.OnAlertViewEvent.
 */
package org.quademex.xgdeviceutil;

public class CXGDeviceUtilsCpp2java {
	
	// Static entry points called from native code
	public static String GetDeviceID() {
		return XGDeviceUtilsHelper.GetDeviceID();
	}
	
	public static String GetDeviceModel() {
		return XGDeviceUtilsHelper.GetDeviceModel();
	}
	
	public static String GetOSVersion() {
		return XGDeviceUtilsHelper.GetOSVersion();
	}
	
	public static String GetDevicename() {
		return XGDeviceUtilsHelper.GetDevicename();
	}
	
	/**
	 * 0 means no connection, 1 means mobile and 2 means Wi-Fi; mobile wins when both are up.
	 */
	public static int GetNetworkStatus() {
		return XGDeviceUtilsHelper.GetNetworkStatus();
	}
	
	public static int GetDeviceOrientation() {
		return XGDeviceUtilsHelper.GetDeviceOrientation();
	}
	
	public static String GetAppVersion() {
		return XGDeviceUtilsHelper.GetAppVersion();
	}
	
	public static String GetMACAddress() {
		return XGDeviceUtilsHelper.GetMACAddress();
	}
	
	public static String GetCurrentDateAndTime() {
		return XGDeviceUtilsHelper.GetCurrentDateAndTime();
	}
	
	public static boolean IsSMSAvailable() {
		return XGDeviceUtilsHelper.IsSMSAvailable();
	}
	
	public static boolean IsEmailAvailable() {
		return XGDeviceUtilsHelper.IsEmailAvailable();
	}
	
	public static boolean IsCameraAvailable() {
		return XGDeviceUtilsHelper.IsCameraAvailable();
	}
	
	public static boolean IsPhoneAvailable() {
		return XGDeviceUtilsHelper.IsPhoneAvailable();
	}
	
	public static boolean IsJailBroken() {
		return XGDeviceUtilsHelper.IsJailBroken();
	}
	
	/**
	 * Total external storage size in GB, not free space.
	 */
	public static float GetDiskSpace() {
		return XGDeviceUtilsHelper.GetDiskSpace();
	}
	
	/**
	 * Percent charge, or -100 when the battery broadcast lacks a level or scale.
	 */
	public static float GetCurrentBettery() {
		return XGDeviceUtilsHelper.GetCurrentBettery();
	}
	
	public static void Vibrate() {
		XGDeviceUtilsHelper.Vibrate();
	}
	
	public static void OpenUrl(String strURL) {
		XGDeviceUtilsHelper.OpenUrl(strURL);
	}
	
	public static String GetPackageName() {
		return XGDeviceUtilsHelper.GetPackageName();
	}
	
	public static String GetDocumentDirectory() {
		return XGDeviceUtilsHelper.GetDocumentDirectory();
	}
	
	public static String GetCacheDirectory() {
		return XGDeviceUtilsHelper.GetCacheDirectory();
	}
	
	/**
	 * Codes 1 to 9 pick shared media folders and 10 picks the app's external files folder; any
	 * other code gives an empty string.
	 */
	public static String GetExternalDirectory(int iExternalDirType) {
		return XGDeviceUtilsHelper.GetExternalDirectory(iExternalDirType);
	}
	
	public static boolean IsResourceExisted(String sResourceName, String sSubDirectory) {
		return XGDeviceUtilsHelper.IsResourceExisted(sResourceName, sSubDirectory);
	}
	
	public static boolean IsOpenUDIDInited() {
		return XGDeviceUtilsHelper.IsOpenUDIDInited();
	}
	
	public static String GetOpenUDID() {
		return XGDeviceUtilsHelper.GetOpenUDID();
	}
	
	public static String GetAndroidID() {
		return XGDeviceUtilsHelper.GetAndroidID();
	}
	
	/**
	 * The handler int is not used on the Java side; it comes back unchanged in OnAlertViewEvent
	 * together with the pressed button number, 1, 2 or 3.
	 */
	public static void CreateAlertView(final String strTitle, final String strMessage,
			final String strPositive, final String strNeutual, final String strNegative, 
			final int pIXGDeviceUtilsHandler) {
		XGDeviceUtilsHelper.CreateAlertView(strTitle, strMessage,
				strPositive, strNeutual, strNegative, pIXGDeviceUtilsHandler);
	}
}
