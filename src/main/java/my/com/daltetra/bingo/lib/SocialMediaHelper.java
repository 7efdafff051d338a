/*
 * Gives the game static entry points for Facebook actions. init stores a Context and a
 * FacebookHandler. Each fb method then builds a Message whose what field holds a
 * FacebookController.Action value, attaches its arguments in a Bundle where the action needs them,
 * and sends it to that handler. Calls made before init have no handler to send to, and getUUID has
 * no context to read from.
 */
package my.com.daltetra.bingo.lib;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;

import my.com.daltetra.xgFramework.social.FacebookController;
import my.com.daltetra.xgFramework.utils.Log;

public class SocialMediaHelper {

    public static final String TAG = "SocialMediaHelper";
	/**
	 * Destination of every Message built here; it is null until init assigns it.
	 */
	public static FacebookHandler fbHandler;
    /**
     * Within this class, read only by getUUID for its content resolver.
     */
    public static Context context;

    /**
     * Must run before any other method here; a second call replaces both the context and the
     * handler for all later calls.
     */
    public static void init(Context context, FacebookHandler fbHandler)
    {
        SocialMediaHelper.context = context;
        SocialMediaHelper.fbHandler = fbHandler;
    }

	public static void fbLogin()
	{
        Log.d(TAG, "fbLogin");
		// Only what is set, since LOGIN carries no arguments.
		Message msg = new Message();
		msg.what = FacebookController.Action.LOGIN.getValue();
		fbHandler.sendMessage(msg);
	}
	
	public static void fbLogout()
	{
        Log.d(TAG, "fbLogout");
		Message msg = new Message();
		msg.what = FacebookController.Action.LOGOUT.getValue();
		fbHandler.sendMessage(msg);
	}
	
	public static void fbProfile() {
        // A first attempt carries a retryCount of 0.
        fbProfile(0);
	}
    public static void fbProfile(int retryCount)
    {
        Log.d(TAG, "fbProfile");
        Message msg = new Message();
        Bundle bundle = new Bundle();
        // The count travels in the bundle under retryCount, so the handler receives it together
        // with the request.
        bundle.putInt("retryCount", retryCount);
        msg.setData(bundle);
        msg.what = FacebookController.Action.GET_PROFILE.getValue();
        fbHandler.sendMessage(msg);
    }

	public static void fbFriends()
	{
        Log.d(TAG, "fbFriends");
		Message msg = new Message();
		msg.what = FacebookController.Action.GET_FRIENDS.getValue();
		fbHandler.sendMessage(msg);
	}
	
	public static void fbNewsFeed(String message, String imgUrl, String caption, String desc, String title, String url) {
        // Starts at retryCount 0, like fbProfile().
        fbNewsFeed(message, imgUrl, caption, desc, title, url, 0);
    }
    public static void fbNewsFeed(String message, String imgUrl, String caption, String desc, String title, String url, int retryCount)
    {
        Log.d(TAG, "fbNewsFeed");
        Message msg = new Message();
        Bundle bundle = new Bundle();
        // Some keys differ from the parameter names: imgUrl goes under imageUrl, desc under
        // description and url under link, so a receiver must read those keys.
        bundle.putString("message", message);
        bundle.putString("imageUrl", imgUrl);
        bundle.putString("caption", caption);
        bundle.putString("description", desc);
        bundle.putString("title", title);
        bundle.putString("link", url);
        bundle.putInt("retryCount", retryCount);

        msg.setData(bundle);
        msg.what = FacebookController.Action.POST_FEED.getValue();
        fbHandler.sendMessage(msg);
    }
	
	/**
	 * The three overloads all send SEND_APP_REQUEST with the same message, title, pid, iid and
	 * type keys. This one adds friendId, the third adds exclude_ids, and the middle one sends
	 * neither, so a receiver finds those keys absent.
	 */
	public static void fbSendAppRequest(String title, String message, int playerId, int itemId, int requestType, String friendId)
	{
        Log.d(TAG, "fbSendAppRequest");
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("message", message);
		bundle.putString("title", title);
		bundle.putInt("pid", playerId);
		bundle.putInt("iid", itemId);
		bundle.putInt("type", requestType);
		bundle.putString("friendId", friendId);
		msg.setData(bundle);
		msg.what = FacebookController.Action.SEND_APP_REQUEST.getValue();
		fbHandler.sendMessage(msg);
	}
	
	public static void fbSendAppRequest(String title, String message, int playerId, int itemId, int requestType)
	{
        Log.d(TAG, "fbSendAppRequest");
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("message", message);
		bundle.putString("title", title);
		bundle.putInt("pid", playerId);
		bundle.putInt("iid", itemId);
		bundle.putInt("type", requestType);
		msg.setData(bundle);
		msg.what = FacebookController.Action.SEND_APP_REQUEST.getValue();
		fbHandler.sendMessage(msg);
	}
	
	public static void fbSendAppRequest(String title, String message, int playerId, String excludePlayerIds, int itemId, int requestType)
	{
        Log.d(TAG, "fbSendAppRequest");
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("message", message);
		bundle.putString("title", title);
		bundle.putInt("pid", playerId);
		// The excluded ids go in as a single string; nothing here splits or checks them.
		bundle.putString("exclude_ids", excludePlayerIds);
		bundle.putInt("iid", itemId);
		bundle.putInt("type", requestType);
		msg.setData(bundle);
		msg.what = FacebookController.Action.SEND_APP_REQUEST.getValue();
		fbHandler.sendMessage(msg);
	}

	public static void fbDelAppRequest(String requestId)
	{
        Log.d(TAG, "fbDelAppRequest");
		Message msg = new Message();
		Bundle bundle = new Bundle();
		// The request id is the only argument DEL_APP_REQUEST carries.
		bundle.putString("requestId", requestId);
		msg.setData(bundle);
		msg.what = FacebookController.Action.DEL_APP_REQUEST.getValue();
		fbHandler.sendMessage(msg);
	}
	
	public static void fbGetAppRequests()
	{
        Log.d(TAG, "fbGetAppRequests");
		Message msg = new Message();
		msg.what = FacebookController.Action.GET_APP_REQUESTS.getValue();
		fbHandler.sendMessage(msg);
	}
	
	/**
	 * Reads Settings.Secure.ANDROID_ID through the context stored by init, so init must run first.
	 */
	public String getUUID()
	{
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
