package com.w3i.advertiser;

import com.w3i.common.JsonRequestConstants;
import com.w3i.common.UDIDs;

/**
 * Base of the JSON body builders: holds the Device whose ids go into each request.
 */
public class JsonRequestManager {
	protected Device device;

	/**
	 * device is not checked here; generateUdidJsonCollection needs it to be non-null.
	 */
	public JsonRequestManager(Device device) {
		this.device = device;
	}

	/**
	 * The Device's ids that are known, each under its type code.
	 */
	protected UDIDs generateUdidJsonCollection() {
		// Every id is passed on with its type code, including null ones. What UDIDs.add does with
		// a null is decided there.
		UDIDs udids = new UDIDs();
		udids.add(JsonRequestConstants.UDIDs.W3I_DEVICE_ID, device.getW3iDeviceId());
		udids.add(JsonRequestConstants.UDIDs.DEVICE_ID, device.getAndroidDeviceID());
		udids.add(JsonRequestConstants.UDIDs.ANDROID_ID, device.getAndroidID());
		udids.add(JsonRequestConstants.UDIDs.SERIAL_NUMBER, device.getAndroidSerialNumber());
		udids.add(JsonRequestConstants.UDIDs.WLAN_MAC, device.getWlanMacAddress());
		return udids;
	}
}
