/*
 * Declares static native methods, implemented in native code, that Java calls to pass a sender id,
 * a notification id, launch events and notification actions to that code.
 */
package my.com.daltetra.xgFramework.gcm;

public class GCMJni 
{
	public static native void Register(String pSenderId);
	public static native void TrackLaunch();
	public static native void TrackNotification(int localNotificationId, int trackId, int action);
	public static native void SetNotificationId(String pNotificationId);
}
