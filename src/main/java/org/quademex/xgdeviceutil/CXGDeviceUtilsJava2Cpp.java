/*
 * Declares the native callback that reports which alert button was pressed.
 */
package org.quademex.xgdeviceutil;

public class CXGDeviceUtilsJava2Cpp {
	public static native void OnAlertViewEvent(int pIXGDeviceUtilsHandler, int type);
}
