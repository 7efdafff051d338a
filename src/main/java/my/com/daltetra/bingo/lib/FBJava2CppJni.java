/*
 * Declares entry points implemented in native code, which Java calls to hand Facebook login,
 * profile, friend and app request results to the game. Only fbGiftNotificationForGetAppRequests
 * returns a value; FacebookHandler deletes the request when it is 1.
 */
package my.com.daltetra.bingo.lib;

public class FBJava2CppJni {
    public static native void fbLoginCompleted(String accessToken);
    public static native void fbLoginFailed();
    public static native void fbProfileCompleted(String fbId, String fbName);
    public static native void fbFriendListCompleted(String[] fbIds, String[] names);
    public static native void fbDidGetAppRequests();

    public static native void fbGiftNotification(String requestId, int fromPlayerId,
                                                 int itemId, int type, String fromFbId, String fromFbName);
    public static native int fbGiftNotificationForGetAppRequests(String requestId, int fromPlayerId,
                                                  int itemId, int type, String fromFbId, String fromFbName, String toFbId);
    public static native void sendGiftCompleted(String requestId);
    public static native void sendGiftFailed();
}
