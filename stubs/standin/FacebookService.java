/*
 * Stand-in for Facebook's sign-in and Graph service behind the Facebook SDK 3.x stand-in
 * (stubs/com/facebook): one local user with two friends, and in memory the tokens it handed out,
 * the app requests sent to and by that user, the feed posts and the open request dialog. Graph
 * calls are answered from there; a test plays the user with sendDialog/closeDialog and puts a
 * friend's request in with receiveRequest.
 */
package standin;

import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.widget.WebDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class FacebookService {

    public static final String USER_ID = "100001";
    public static final String USER_NAME = "Local User";

    private static final Map<String, String> friends = new LinkedHashMap<String, String>();
    private static final Map<String, JSONObject> requests = new LinkedHashMap<String, JSONObject>();
    private static final List<Bundle> posts = new ArrayList<Bundle>();
    private static final Set<String> tokens = new HashSet<String>();
    private static Bundle dialogParameters;
    private static WebDialog.OnCompleteListener dialogListener;
    private static int counter;

    static {
        reset();
    }

    private FacebookService() {
    }

    /** Back to one signed-out user with two friends and nothing else. */
    public static synchronized void reset() {
        friends.clear();
        friends.put("100002", "Friend One");
        friends.put("100003", "Friend Two");
        requests.clear();
        posts.clear();
        tokens.clear();
        dialogParameters = null;
        dialogListener = null;
    }

    public static synchronized String signIn() {
        String token = "local-token-" + (++counter);
        tokens.add(token);
        return token;
    }

    public static synchronized void signOut(String token) {
        tokens.remove(token);
    }

    public static synchronized boolean signedIn(String token) {
        return tokens.contains(token);
    }

    public static synchronized List<Bundle> posts() {
        return new ArrayList<Bundle>(posts);
    }

    /** The app requests still kept, by id. */
    public static synchronized Map<String, JSONObject> requests() {
        return new LinkedHashMap<String, JSONObject>(requests);
    }

    /** A friend sends the local user an app request carrying the given data; returns its id. */
    public static synchronized String receiveRequest(String fromId, String data) {
        return addRequest(fromId, friends.get(fromId), USER_ID, data, "");
    }

    private static String addRequest(String fromId, String fromName, String toId, String data, String message) {
        String id = String.valueOf(500000 + (++counter));
        try {
            JSONObject request = new JSONObject().put("id", id).put("data", data).put("message", message)
                    .put("from", new JSONObject().put("id", fromId).put("name", fromName))
                    .put("to", new JSONObject().put("id", toId));
            requests.put(id, request);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return id;
    }

    public static synchronized void showDialog(Bundle parameters, WebDialog.OnCompleteListener listener) {
        dialogParameters = parameters;
        dialogListener = listener;
    }

    /** The parameters of the request dialog on screen, or null. */
    public static synchronized Bundle dialog() {
        return dialogParameters;
    }

    /** The user sends the request dialog on screen (to its "to", else the first friend). */
    public static void sendDialog() {
        WebDialog.OnCompleteListener listener;
        Bundle values = new Bundle();
        synchronized (FacebookService.class) {
            String to = dialogParameters.getString("to", friends.keySet().iterator().next());
            values.putString("request", addRequest(USER_ID, USER_NAME, to, dialogParameters.getString("data"),
                    dialogParameters.getString("message")));
            values.putString("to[0]", to);
            listener = dialogListener;
            dialogParameters = null;
        }
        listener.onComplete(values, null);
    }

    /** The user closes the request dialog on screen. */
    public static void closeDialog() {
        WebDialog.OnCompleteListener listener;
        synchronized (FacebookService.class) {
            listener = dialogListener;
            dialogParameters = null;
        }
        listener.onComplete(null, new FacebookOperationCanceledException("User canceled request"));
    }

    /** Answers one Graph call made with the given token. */
    public static synchronized JSONObject graph(String token, String method, String path, Bundle parameters) {
        if (token == null || !tokens.contains(token)) {
            throw new FacebookException("An active access token must be used to query information about the current user.");
        }
        try {
            if (path.equals("me") && method.equals("GET")) {
                // Only id and name here; Graph also answers fields such as first_name and link.
                return new JSONObject().put("id", USER_ID).put("name", USER_NAME);
            } else if (path.equals("me/feed") && method.equals("POST")) {
                posts.add(new Bundle(parameters));
                return new JSONObject().put("id", USER_ID + "_" + posts.size());
            } else if (path.equals("fql") && method.equals("GET")) {
                JSONArray data = new JSONArray();
                for (Map.Entry<String, String> friend : friends.entrySet()) {
                    data.put(new JSONObject().put("uid", friend.getKey()).put("name", friend.getValue()));
                }
                return new JSONObject().put("data", data);
            } else if (path.equals("me/apprequests") && method.equals("GET")) {
                JSONArray data = new JSONArray();
                for (JSONObject request : requests.values()) {
                    if (USER_ID.equals(request.getJSONObject("to").getString("id"))) {
                        data.put(new JSONObject(request.toString()).put("id", request.getString("id") + "_" + USER_ID));
                    }
                }
                return new JSONObject().put("data", data);
            }
            JSONObject request = requests.get(path.split("_")[0]);
            if (request != null && method.equals("GET")) {
                return request;
            } else if (request != null && method.equals("DELETE")) {
                requests.remove(path.split("_")[0]);
                return new JSONObject().put("success", true);
            }
            throw new FacebookException("Unsupported " + method.toLowerCase() + " request: " + path);
        } catch (JSONException e) {
            throw new FacebookException(e.toString());
        }
    }
}
