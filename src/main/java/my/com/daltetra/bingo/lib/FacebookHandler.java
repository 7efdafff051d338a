/*
 * Runs Facebook actions requested through Handler messages and hands their results to native code.
 * handleMessage maps msg.what to a FacebookController.Action and reads that action's arguments
 * from the message Bundle. The SDK callbacks parse the Graph responses and post native calls to
 * the Cocos2d-x GL thread with runOnGLThread. The activity is held only weakly, and each callback
 * re-reads it and drops its result when it is gone. init builds the controller and the shared
 * authCallback and giftNotifCallback, so it must succeed before any message is handled.
 */
package my.com.daltetra.bingo.lib;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphObject;

import java.lang.ref.WeakReference;

import my.com.daltetra.xgFramework.social.FacebookController;
import my.com.daltetra.xgFramework.utils.Log;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handle Facebook Message
 */
public class FacebookHandler extends Handler {
    public final static String TAG = "FacebookHandler";
    /**
     * Starts as an empty reference, so get() returns null until the constructor or updateActivity
     * stores an activity.
     */
    WeakReference<Cocos2dxActivity> weakC2dxActivity = new WeakReference<>(null);
    /**
     * Shared login callback. LOGIN messages pass it to facebook.login, and setAuthCallback can
     * replace it for later logins.
     */
    private FacebookController.AuthorizeCallback authCallback;
    private FacebookController facebook;
    /**
     * Parses a single app request and forwards it as a gift. A successful profile fetch uses it to
     * process the request carried in the activity's intent.
     */
    private Request.Callback giftNotifCallback;

    public FacebookHandler(Cocos2dxActivity c2dxActivity) {
        this.weakC2dxActivity = new WeakReference<>(c2dxActivity);
        init();
    }

    public FacebookController getFacebook() {
        return facebook;
    }

    public void setFacebook(FacebookController facebook) {
        this.facebook = facebook;
    }

    /**
     * If the activity is already gone, this returns before creating the controller and leaves
     * facebook null; handleMessage and updateActivity both need it set.
     */
    public void init() {

        Cocos2dxActivity c2dxActivity = weakC2dxActivity.get();
        if (c2dxActivity == null) {
            Log.e(TAG, "init; c2dxActivity is null");
            return;
        }

        facebook = new FacebookController(c2dxActivity);

        // Every branch posts to the GL thread before calling native code, so login results reach
        // the game on its own thread.
        authCallback = new FacebookController.AuthorizeCallback() {

            @Override
            public void completed() {
                Cocos2dxActivity c2dxActivity = weakC2dxActivity.get();
                if (c2dxActivity == null) {
                    Log.e(TAG, "authCallback.completed; c2dxActivity is null");
                    return;
                }
                c2dxActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "init; [Callback GL thread] completed.");

                        Log.d(TAG,
                                "init; AuthorizeCallback completed; id="
                                        + facebook.getFbId()
                                        + ", name="
                                        + facebook.getFbName());
                        // The access token is read when the runnable runs on the GL thread, not
                        // when the SDK callback fired.
                        FBJava2CppJni.fbLoginCompleted(facebook.getAccessToken());
                    }
                });
            }

            @Override
            public void canceled(final int grantingPermission) {
                Cocos2dxActivity c2dxActivity = weakC2dxActivity.get();
                if (c2dxActivity == null) {
                    Log.e(TAG, "authCallback.canceled; c2dxActivity is null");
                    return;
                }
                c2dxActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "canceled; [Callback GL thread] canceled. permission: "
                                + grantingPermission);
                        // A grantingPermission of 1 is reported as a failed login. Any other value
                        // still reports success with whatever token the controller holds.
                        if (grantingPermission == 1) {
                            FBJava2CppJni.fbLoginFailed();

                        } else {
                            FBJava2CppJni
                                    .fbLoginCompleted(facebook.getAccessToken());
                        }
                    }
                });
            }

            // Reports the same native failure as a cancel with permission 1.
            @Override
            public void failed() {
                Cocos2dxActivity c2dxActivity = weakC2dxActivity.get();
                if (c2dxActivity == null) {
                    Log.e(TAG, "authCallback.failed; c2dxActivity is null");
                    return;
                }
                c2dxActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "failed; [Callback GL thread] failed");
                        FBJava2CppJni.fbLoginFailed();
                    }
                });
            }
        };

        // Expects the request's "data" field to hold "pid", "iid" and "type" as text, the same
        // keys SEND_APP_REQUEST writes. Each value is converted with Integer.parseInt.
        giftNotifCallback = new Request.Callback() {
            @Override
            public void onCompleted(Response response) {
                Log.d(TAG, "onCompleted; giftNotifCallback; Graph Object: "
                        + response.getGraphObject());

                GraphObject gobj = response.getGraphObject();
                // A null Graph object, or one without "data", means there is no request, so
                // nothing is forwarded or deleted.
                if (gobj == null || gobj.getProperty("data") == null) return; // No App Request

                try {
                    JSONObject jobj = gobj.getInnerJSONObject();
                    // "data" is read as a string and parsed again into its own object, whereas
                    // "from" is read directly as a nested object.
                    JSONObject data = new JSONObject(jobj.getString("data"));
                    JSONObject from = jobj.getJSONObject("from");
                    final String requestId = jobj.getString("id");
                    final int fromPlayerId = Integer.parseInt(data.getString("pid"));
                    final int itemId = Integer.parseInt(data.getString("iid"));
                    final String fromFbName = from.getString("name");
                    final String fromFbId = from.getString("id");
                    final int requestType = Integer.parseInt(data.getString("type"));

                    // A request sent by the player's own account is not forwarded, but it still
                    // reaches the delete call below.
                    if (fromFbId == null || fromFbId.equals(facebook.getFbId())) {
                        Log.d(TAG, "Ignore APP Request ID. same fbId: " + facebook.getFbId()
                                + ", fromFbId: " + fromFbId);

                    } else {
                        Cocos2dxActivity c2dxActivity = weakC2dxActivity.get();
                        // Returning here also skips the delete, so the request is left undeleted
                        // when the activity is gone.
                        if (c2dxActivity == null) {
                            Log.e(TAG, "giftNotifCallback.onCompleted; c2dxActivity is null");
                            return;
                        }
                        // Only the forward to native code runs on the GL thread. The delete below
                        // runs at once on the callback's thread, possibly before this runnable.
                        c2dxActivity.runOnGLThread(new Runnable() {
                            public void run() {

                                Log.d(TAG,
                                        "[Callback GL thread] gift callback. requestId: "
                                                + requestId + "fromFbId: "
                                                + fromFbId + ", fromPlayerId: "
                                                + fromPlayerId + ", itemId: "
                                                + itemId + ", type: "
                                                + requestType);
                                FBJava2CppJni.fbGiftNotification(requestId,
                                        fromPlayerId, itemId,
                                        requestType, fromFbId,
                                        fromFbName);
                            }
                        });
                    }

                    // delete request
                    facebook.deleteAppRequest(requestId, null);
                    // The ids are logged from the raw strings, so they show the text as received.
                    Log.d(TAG,
                            "requestID: " + requestId + ", itemId: "
                                    + data.getString("iid") + ", playerId: "
                                    + data.getString("pid") + ", type: "
                                    + requestType + ", fromFbId: " + fromFbId
                                    + ", fromFbName: " + fromFbName);

                } catch (JSONException e) {
                    // A parse failure anywhere in the request skips both the forward and the
                    // delete.
                    Log.d(TAG, "Exception", e);
                }
            }
        };
    }

    @Override
    public void handleMessage(final Message msg) {
        // The what field carries the action code, narrowed to short for the lookup; the Bundle
        // carries that action's arguments.
        FacebookController.Action facebookAction = FacebookController.Action
                .valueOf((short) msg.what);

        final Bundle data = msg.getData();
        switch (facebookAction) {
            case LOGIN:
                // Login results arrive through the shared authCallback set up in init.
                facebook.login(authCallback, false);
                break;

            case LOGOUT:
                facebook.logout();
                break;

            case GET_PROFILE:
                // On success, this processes the intent's app request before reporting the profile
                // to native code.
                facebook.requestProfile(new Request.Callback() {

                    @Override
                    public void onCompleted(Response response) {
                        Log.d(TAG,
                                "handleMessage requestProfile.onCompleted;");

                        if (response.getError() == null) {

                            // The activity is re-read inside the callback, since it may have been
                            // replaced or collected after the message was handled.
                            Cocos2dxActivity c2dxActivity = weakC2dxActivity.get();
                            if (c2dxActivity == null) {
                                Log.e(TAG, "requestProfile.onCompleted; c2dxActivity is null");
                                return;
                            }
                            // The activity's current intent is passed so that any app request it
                            // carries goes through giftNotifCallback. The callback is read through
                            // the getter, so a replacement from setGiftNotifCallback is used.
                            facebook.processAppRequest(c2dxActivity.getIntent(), null,
                                    getGiftNotifCallback());

                            c2dxActivity.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    Log.d(TAG,
                                            "[Callback GL thread] request profile; fdId="
                                                    + facebook.getFbId()
                                                    + ", fbName="
                                                    + facebook.getFbName());

                                    FBJava2CppJni.fbProfileCompleted(
                                            facebook.getFbId(),
                                            facebook.getFbName());
                                }
                            });

                        } else {
                            // error, try again 3 times
                            int retryCount = data.getInt("retryCount") + 1;

                            // A first request carries no "retryCount", and getInt returns 0 for a
                            // missing key, so failures produce retries 1, 2 and 3, for at most
                            // four attempts. When the third retry fails, nothing is reported to
                            // native code.
                            if (retryCount <= 3) {
                                Log.d(TAG,
                                        "retry fbProfile. cnt: "
                                                + retryCount);
                                // Each retry is requested through SocialMediaHelper with the
                                // raised count; the limit holds only if that count arrives in the
                                // next message's Bundle.
                                SocialMediaHelper.fbProfile(retryCount);
                            }
                        }
                    }
                });
                break;
            case SEND_APP_REQUEST:
                // giftNotifCallback and GET_APP_REQUESTS later parse back the custom values "pid",
                // "iid" and "type"; a missing Bundle key is sent as 0.
                FacebookController.AppRequestData arData = new FacebookController.AppRequestData();
                arData.setMessage(data.getString("message"));
                arData.setFriendId(data.getString("friendId"));
                arData.setTitle(data.getString("title"));
                arData.addCustomData("pid", data.getInt("pid"));
                arData.addCustomData("iid", data.getInt("iid"));
                arData.addCustomData("type", data.getInt("type"));
                Log.d(TAG,
                        "app request. msg: "
                                + arData.getMessage()
                                + ", title: "
                                + arData.getTitle()
                                + ", friendId: "
                                + arData.getFriendId()
                                + ", customData: "
                                + arData.getCustomData());
                // No callback is given, so the outcome of the request dialog is not reported.
                facebook.showAppRequestDialog(arData,
                        null);
                break;

            case DEL_APP_REQUEST:
                String requestId = data.getString("requestId");
                // A message without "requestId" is ignored.
                if (requestId != null) {
                    facebook.deleteAppRequest(requestId, null);
                }
                break;

            case POST_FEED:
                // fdata is final so both callbacks below can use it, and a retry can rebuild the
                // same post from its fields.
                final FacebookController.FeedData fdata = new FacebookController.FeedData();
                fdata.setCaption(data.getString("caption"));
                fdata.setPicture(data.getString("imageUrl"));
                fdata.setDescription(data.getString("description"));
                fdata.setMessage(data.getString("message"));
                fdata.setLink(data.getString("link"));
                fdata.setName(data.getString("title"));

                final Request.Callback feedCallback = new Request.Callback() {

                    @Override
                    public void onCompleted(Response response) {
                        // A successful post only shows a confirmation dialog; nothing is sent to
                        // native code.
                        if (response.getError() == null) {
                            Log.d(TAG,
                                    "handleMessage News Feed Success. "
                                            + "fdata: " + String.valueOf(fdata) + ", response: " + response);

                            Cocos2dxActivity c2dxActivity = weakC2dxActivity.get();
                            if (c2dxActivity == null) {
                                Log.e(TAG, "init; c2dxActivity is null");
                                return;
                            }
                            // The dialog uses the activity as its context, so without a live
                            // activity the success is only logged.
                            AlertDialog.Builder dialog = new AlertDialog.Builder(c2dxActivity);
                            dialog.setTitle("Sharing Successful");
                            dialog.setMessage("Social media sharing successful");
                            dialog.setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog, int which) {
                                            try {
                                                dialog.dismiss();
                                            } catch (Exception e) {
                                                Log.e(TAG, "feedCallback dialog.onClick error", e);
                                            }
                                        }
                                    });

                            // Showing is wrapped, so a failure to show is logged instead of
                            // escaping the callback.
                            try {
                                dialog.show();

                            } catch (Exception e) {
                                Log.e(TAG, "cannot show Alert Dialog. Exception", e);
                            }

                        } else {
                            // error, try again 3 times
                            int retryCount = data.getInt("retryCount") + 1;

                            if (retryCount <= 3) {
                                Log.d(TAG,
                                        "retry fbNewsFeed. cnt: "
                                                + retryCount);
                                // The retry rebuilds the post from fdata; the title is passed from
                                // getName because setName holds the "title" value.
                                SocialMediaHelper.fbNewsFeed(fdata.getMessage(),
                                        fdata.getPicture(), fdata.getCaption(),
                                        fdata.getDescription(), fdata.getName(),
                                        fdata.getLink(), retryCount);
                            }
                        }
                    }
                };

                // When this completes, the post is sent again with no auth callback. Cancel or
                // failure only logs, and native code hears nothing.
                final FacebookController.AuthorizeCallback feedAuthCallback = new FacebookController.AuthorizeCallback() {

                    @Override
                    public void completed() {
                        Log.d(TAG,
                                "handleMessage postNewsFeed.completed; [Callback thread] post feed.");
                        facebook.postNewsFeed(fdata, null, feedCallback);
                    }

                    @Override
                    public void canceled(int permission) {
                        Log.d(TAG,
                                "handleMessage postNewsFeed.canceled; ");
                    }

                    @Override
                    public void failed() {
                        Log.d(TAG,
                                "handleMessage postNewsFeed.failed; ");
                    }

                };

                // Both callbacks are handed to the controller, which decides whether
                // feedAuthCallback runs.
                facebook.postNewsFeed(fdata, feedAuthCallback, feedCallback);
                break;

            case INVITE_FRIEND:
                Log.d(TAG, "handleMessage INVITE_FRIEND");
                // This action only logs.
                break;

            case GET_APP_REQUESTS:
                facebook.getAppRequests(new Request.Callback() {

                    @Override
                    public void onCompleted(Response response) {

                        Log.d(TAG,
                                "onCompleted; getAppRequests; Graph Object: "
                                        + response.getGraphObject());
                        GraphObject gobj = response.getGraphObject();

                        // An error, a missing Graph object or a missing "data" array skips the
                        // parsing, but the fbDidGetAppRequests notice below is still posted.
                        if ((response.getError() == null) && (gobj != null)
                                && gobj.getProperty("data") != null) {

                            try {
                                JSONObject jobj = gobj.getInnerJSONObject();
                                // Unlike the single request in giftNotifCallback, "data" here is
                                // an array of requests, and each has its own "data" string.
                                JSONArray data = jobj
                                        .getJSONArray("data");

                                // Each request is parsed in its own try, so a malformed entry is
                                // skipped without stopping the rest.
                                for (int i = 0; i < data.length(); i++) {
                                    try {
                                        JSONObject req = (JSONObject) data
                                                .get(i);
                                        Log.d(TAG,
                                                "req: " + req);
                                        // Only the part before the first underscore is kept as the
                                        // request id: "123_456" gives "123", and an id with no
                                        // underscore is kept whole.
                                        String requestId = req.getString("id")
                                                .split("_")[0];
                                        JSONObject customData = new JSONObject(
                                                req.getString("data"));
                                        int fromPlayerId = Integer
                                                .parseInt(customData
                                                        .getString("pid"));
                                        int itemId = Integer
                                                .parseInt(customData
                                                        .getString("iid"));
                                        int requestType = Integer
                                                .parseInt(customData
                                                        .getString("type"));
                                        JSONObject fromData = req
                                                .getJSONObject("from");
                                        String fromFbName = fromData
                                                .getString("name");
                                        String fromFbId = fromData
                                                .getString("id");

                                        JSONObject toData = req
                                                .getJSONObject("to");
                                        // The recipient id is also passed, which the
                                        // single-request path does not send.
                                        String toFbId = toData.getString("id");

                                        Log.d(TAG,
                                                "getAppRequests - going to call with - requestId: " + requestId +
                                                        ", fromPlayerId: " + fromPlayerId + ", itemId: " + itemId + ", requestType: " + requestType +
                                                        ", fromFbId: " + fromFbId + ", fromFbName: " + fromFbName + ", toFbId: " + toFbId);

                                        // Called directly on the callback's thread rather than
                                        // posted to the GL thread, so its result is available
                                        // here. A result of 1 deletes the request; any other value
                                        // keeps it.
                                        int res = FBJava2CppJni.fbGiftNotificationForGetAppRequests(requestId,
                                                fromPlayerId, itemId, requestType,
                                                fromFbId, fromFbName, toFbId);

                                        if (res == 1) {
                                            facebook.deleteAppRequest(requestId, null);
                                        }
                                    } catch (JSONException e) {
                                        Log.d(TAG, "Exception", e);
                                    }
                                }
                            } catch (JSONException e) {
                                Log.d(TAG, "Exception", e);
                            }
                        }

                        // Reached after the loop even on an error or empty data, so native code
                        // learns the fetch finished; only a missing activity stops it.
                        Cocos2dxActivity c2dxActivity = weakC2dxActivity.get();
                        if (c2dxActivity == null) {
                            Log.e(TAG, "getAppRequests.onCompleted; c2dxActivity is null");
                            return;
                        }
                        c2dxActivity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.d(TAG,
                                        "[Callback GL thread] fbDidGetAppRequests");
                                FBJava2CppJni.fbDidGetAppRequests();
                            }
                        });
                    }
                });
                break;

            case GET_FRIENDS:
                facebook.getFriends(new Request.Callback() {
                    @Override
                    public void onCompleted(Response response) {
                        Log.d(TAG,
                                "Graph Object: " + response.getGraphObject());
                        GraphObject gobj = response.getGraphObject();
                        // On a response error, missing data or a JSONException, native code
                        // receives no friend list at all.
                        if ((response.getError() == null) && (gobj != null)
                                && gobj.getProperty("data") != null) {
                            try {
                                JSONObject jobj = gobj.getInnerJSONObject();
                                JSONArray data = jobj
                                        .getJSONArray("data");

                                // The two arrays are parallel: index i holds the "uid" and "name"
                                // of the same friend.
                                if (data.length() > 0) {
                                    String[] fdIds = new String[data
                                            .length()];
                                    String[] fdNames = new String[data
                                            .length()];
                                    for (int i = 0; i < data.length(); i++) {
                                        JSONObject fd = (JSONObject) data
                                                .get(i);
                                        Log.d(TAG,
                                                "fd: " + fd);

                                        fdIds[i] = fd.getString("uid");
                                        fdNames[i] = fd.getString("name");
                                    }

                                    Cocos2dxActivity c2dxActivity = weakC2dxActivity.get();
                                    if (c2dxActivity == null) {
                                        Log.e(TAG, "getFriends.onCompleted; c2dxActivity is null");
                                        return;
                                    }
                                    c2dxActivity.runOnGLThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Log.d(TAG,
                                                    "[Callback GL thread] friend list callback. ");
                                            FBJava2CppJni
                                                    .fbFriendListCompleted(
                                                            fdIds, fdNames);
                                        }
                                    });

                                } else {
                                    // An empty list is still reported, as two empty arrays, so
                                    // native code gets an answer.
                                    Cocos2dxActivity c2dxActivity = weakC2dxActivity.get();
                                    if (c2dxActivity == null) {
                                        Log.e(TAG, "getFriends.onCompleted; c2dxActivity is null");
                                        return;
                                    }
                                    c2dxActivity.runOnGLThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Log.d(TAG,
                                                    "[Callback GL thread] friend list callback. ");
                                            FBJava2CppJni
                                                    .fbFriendListCompleted(
                                                            new String[0],
                                                            new String[0]);
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                Log.e(TAG, "Exception", e);
                            }
                        }
                    }
                });
                break;

            // Any other action is ignored.
            default:
                break;

        }
    }

    /**
     * @return the authCallback
     */
    public FacebookController.AuthorizeCallback getAuthCallback() {
        return authCallback;
    }

    /**
     * @param authCallback the authCallback to set
     */
    public void setAuthCallback(FacebookController.AuthorizeCallback authCallback) {
        // Only later LOGIN messages use the new callback; calling init again overwrites it.
        this.authCallback = authCallback;
    }

    /**
     * @return the giftNotifCallback
     */
    public Request.Callback getGiftNotifCallback() {
        return giftNotifCallback;
    }

    /**
     * @param giftNotifCallback the giftNotifCallback to set
     */
    public void setGiftNotifCallback(Request.Callback giftNotifCallback) {
        // GET_PROFILE reads this through getGiftNotifCallback, so a new value applies to later
        // profile fetches.
        this.giftNotifCallback = giftNotifCallback;
    }

    /**
     * Needs facebook to be set, which happens only when init ran with a live activity. Callbacks
     * already in flight read the new activity when they run.
     */
    public void updateActivity(Cocos2dxActivity c2dxActivity) {
        this.weakC2dxActivity = new WeakReference<Cocos2dxActivity>(c2dxActivity);

        facebook.setApp(c2dxActivity);

    }

}
