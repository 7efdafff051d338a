package com.w3i.advertiser;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.w3i.common.Log;

/**
 * Builds a single shared Device and caches it along with the w3i device id.
 */
public class DeviceManager {
 private static Device device = null;
 private final boolean IS_CHECKING_ROOTED = false;
 private static DeviceManager deviceManager = null;
 private static String w3iDeviceId = null;
 private Context context;
 private SharedPreferenceManager spm;
 
 private DeviceManager(Context context) {
  this.context = context;
  this.spm = new SharedPreferenceManager();
 }
 

   /**
    * This public constructor replaces the shared manager, which lets a caller supply its own
    * preference manager.
    */
   public DeviceManager(Context context, SharedPreferenceManager spmangr){
   deviceManager =this;
   spm = spmangr;
   this.context = context;
  }
   
   
   /**
    * 
    * Collects the android (IMEI, androidId etc) and w3i specific IDs into the shared device info.
 * @param passcontext :Context (Application is accepted)
 * @return Device :the shared device instance; individual ids may be null if they could not be read
 */
public static synchronized Device getDeviceInstance(Context passcontext) {

   // When no context is given, the one stored in AdvertiserSharedData is used, and that may itself
   // be null.
   if(passcontext==null)
   {//get context from AdvertiserSharedData when passcontext is null
    passcontext = AdvertiserSharedData.getContext();
   }
   
   if(deviceManager==null)
   { //first call: create the manager
    deviceManager = new DeviceManager(passcontext);

   } else if(deviceManager.context==null) {
    deviceManager.context = passcontext;
   }

   // Ids are read only the first time. Later calls retry the IMEI only if it was missing and
   // always refresh the MAC address.
   if( device == null) {

    // Creating the first and only instance
    device = new Device();
    device.setAndroidDeviceID(deviceManager.getDeviceId());

    device.setAndroidID(deviceManager.getAndroidId());

    device.setAndroidSerialNumber(deviceManager.getAndroidSerialNumber());

    device.setHacked(deviceManager.isHacked());

    device.setWlanMacAddress(deviceManager.getMacAddress());

    device.setW3iDeviceId(deviceManager.getW3iDeviceId());

    device.setDeviceName(Build.MODEL);
    device.setOsVersion(Build.VERSION.SDK);
    device.setUsingSdk(true);
   } else {
   
    // Refresh the values that may have changed since the device was created
    if (device.getAndroidDeviceID() == null) {
     device.setAndroidDeviceID(deviceManager.getDeviceId());
    }
    device.setWlanMacAddress(deviceManager.getMacAddress());
   }

   return device;
 }

 //testing Support
 protected Device getDeviceInstance(Device mockDevice){
  device = mockDevice;
  return device;
 }

 /**
  * Clears the cache so the id is read again from preferences; this does nothing until a device has
  * been built.
  */
 public static void updateW3iDeviceId(){
  if(device!=null && deviceManager!=null)
  {
   w3iDeviceId = null;
   device.setW3iDeviceId(deviceManager.getW3iDeviceId());
  }
 }
 private boolean isHacked() {
  //TODO Create hack device
  return false;
 }

 private String getMacAddress() {

  // Use the Connection Manager to load the MAC address
  return NetworkConnectionManager.getInstance(context).getMacAddress();
 }

 /**
  * Any failure, such as a missing permission, gives null instead of an exception.
  */
 private String getAndroidDeviceId() {
  String androidDeviceId = null;
  try {
   TelephonyManager tManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
   androidDeviceId = tManager.getDeviceId();
  } catch (Exception e) {
   Log.d("No permissions to get device id, continuing... " + e.getMessage());
  }
  return androidDeviceId;
 }

 //returns android device specific ID (IMEI)
 private String getDeviceId() {
  String deviceId = getAndroidDeviceId();

  if (deviceId != null) {
   Log.d("Found an AndroidDeviceId (IMEI): " + deviceId);
  } else {
   Log.d("Could not retrieve an AndroidDeviceId (IMEI): " + deviceId);
  }

  return deviceId;
 }

 //returns android id
 private String getAndroidId() {
  String androidId = null;

  try {
   androidId = Settings.Secure.getString(
     context.getContentResolver(),
     Settings.Secure.ANDROID_ID);
  } catch (Exception ex) {
   Log.d("DeviceManager: Unexpected exception caught in getAndroidId()");
   ex.printStackTrace();
  }

  return androidId;
 }

 //returns serial Number
 private String getAndroidSerialNumber() {
  String serialNumber = null;

  try {
   serialNumber = SerialNumberFactory.getSerialNumber();
  } catch (Exception ex) {
   Log.d("DeviceManager: Unexpected exception caught in getAndroidSerialNumber()");
   ex.printStackTrace();
  }

  return serialNumber;
 }

 //returns the cached w3i device id, loading it from shared preferences if needed
 private String getW3iDeviceId() {
  String deviceId = null;
  try {
   if(DeviceManager.w3iDeviceId == null)
   {
    DeviceManager.w3iDeviceId = spm.getW3iDeviceId();
   } 
   deviceId = DeviceManager.w3iDeviceId;
  } catch (Exception ex) {
   Log.d("DeviceManager: Unexpected exception caught in getW3iDeviceId()");
   ex.printStackTrace();
  }
  return deviceId;
 }
 
 /**
  * Clears all static state; the next getDeviceInstance reads every id again.
  */
 public static void release(){
  device = null;
  deviceManager = null;
  w3iDeviceId = null;
 }
}
