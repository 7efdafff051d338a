/*
 * Mutable holder for one device's identifiers and flags: the Android device id, Android id, serial
 * number, WLAN MAC address and a w3i device id, along with the device name, OS version, and hacked
 * and SDK-use flags. It has getters and setters only, plus a text form of the hacked flag.
 */
package com.w3i.advertiser;

/**
 * The ids and facts of this device that DeviceManager collects; any id may be null when it could
 * not be read.
 */
public class Device {
	/**
	 * Each id field is read by JsonRequestManager.generateUdidJsonCollection and added under its
	 * own type code.
	 */
	private String androidDeviceID;
	private String androidID;
	private String androidSerialNumber;
	/**
	 * Both booleans are false until their setters run.
	 */
	private boolean hacked;
	private String wlanMacAddress;
	private String w3iDeviceId;
	private String deviceName;
	private String osVersion;
	private boolean usingSdk;

	public String getAndroidDeviceID() {
		return androidDeviceID;
	}

	public void setAndroidDeviceID(String androidDeviceID) {
		this.androidDeviceID = androidDeviceID;
	}

	public String getAndroidID() {
		return androidID;
	}

	public void setAndroidID(String androidID) {
		this.androidID = androidID;
	}

	public String getAndroidSerialNumber() {
		return androidSerialNumber;
	}

	public void setAndroidSerialNumber(String androidSerialNumber) {
		this.androidSerialNumber = androidSerialNumber;
	}

	public boolean isHacked() {
		return hacked;
	}

	/**
	 * Gives "true" or "false", the text form that ActionTakenRequestData carries in its IsHacked
	 * field.
	 */
	public String isHackedAsString() {
		return String.valueOf(hacked);
	}

	public void setHacked(boolean hacked) {
		this.hacked = hacked;
	}

	public String getWlanMacAddress() {
		return wlanMacAddress;
	}

	public void setWlanMacAddress(String wlanMacAddress) {
		this.wlanMacAddress = wlanMacAddress;
	}

	public String getW3iDeviceId() {
		return w3iDeviceId;
	}

	public void setW3iDeviceId(String w3iDeviceId) {
		this.w3iDeviceId = w3iDeviceId;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public boolean isUsingSdk() {
		return usingSdk;
	}

	public void setUsingSdk(boolean usingSdk) {
		this.usingSdk = usingSdk;
	}
}
