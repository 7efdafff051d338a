/*
 * Wraps the Facebook SDK's process-wide active Session for one Activity and reports results to
 * callers through callbacks. login opens the session for read through AuthorizeReadCallback, which
 * can go on to ask for publish rights and hand the outcome to AuthorizePublishCallback; either one
 * ends in the caller's AuthorizeCallback. Graph calls (feed post, profile, FQL friends, app
 * requests) run asynchronously and deliver their Response to a Request.Callback. The cached token,
 * id, name and permission flags are written by these callbacks and by requestProfile, and logout
 * clears them. processAppRequest acts only after requestProfile has stored fbId.
 */
package my.com.daltetra.xgFramework.social;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.HttpMethod;
import com.facebook.LoggingBehavior;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.facebook.model.GraphObject;
import com.facebook.widget.WebDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import my.com.daltetra.bingo.lib.FBJava2CppJni;
import my.com.daltetra.xgFramework.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookController {
	private static String TAG = "FacebookController";

	/**
	 * Request code attached to the publish-permission request built in requestPublishPermissions.
	 */
	public static final int REAUTH_ACTIVITY_CODE = 100;
	/**
	 * Empty, so openForRead asks for no extra permissions, and containsAll on this list is true
	 * for any granted list.
	 */
	public static final String[] READ_PERMISSIONS = {};
	/**
	 * Both entries must be granted before checkPermission and AuthorizeReadCallback treat
	 * publishing as allowed; having only one counts as missing.
	 */
	public static final String[] PUBLISH_PERMISSIONS = { "publish_stream", "publish_actions" };

	private Activity app;
	
	private String accessToken;
	private String fbId;
	private String fbName;
	/**
	 * canRead and canPublish are set by the authorization callbacks; logout resets all three flags
	 * to false.
	 */
	boolean isLogin;
	boolean canRead;
	boolean canPublish;
	
	/**
	 * Kept in fields so each callback can remove itself from the session once it has fired, and an
	 * earlier one can be detached before it is replaced.
	 */
	Session.StatusCallback authReadCallback;
	Session.StatusCallback authPublishCallback;
	
	/**
	 * When set, processAppRequest reads this intent instead of the one passed to it.
	 */
	private Intent newIntent;

	/**
	 * Numeric action codes 1 to 10, so callers can exchange them as shorts.
	 */
	public enum Action {
		LOGIN((short) 1),
		LOGOUT((short) 2),
		GET_PROFILE((short) 3),
		POST_FEED((short) 4),
		INVITE_FRIEND((short) 5),
		SEND_APP_REQUEST((short) 6),
		RECEIVE_GIFT((short) 7),
		DEL_APP_REQUEST((short) 8),
		GET_FRIENDS((short) 9),
		GET_APP_REQUESTS((short) 10);
		
		private short value;

		private Action(short val) {
			value = val;
		}
		
		public short getValue() {
			return value;
		}

		/**
		 * Changes the value on the shared enum constant for the whole process, and valueOf(short)
		 * then matches the new value.
		 */
		public void setValue(short value) {
			this.value = value;
		}
		
		/**
		 * Linear scan that returns the first constant with a matching value, or null when none
		 * matches; for example valueOf((short) 11) returns null.
		 */
		public static Action valueOf(short value) {
			Action[] values = values();
			
			Action action = null;
			for(Action item : values) {
				if(item.getValue() == value) {
					action = item;
					break;
				}
			}
			
			return action;
		}
	}

	public FacebookController(Activity app) {
		// Turns on SDK logging for the whole process, not just this instance; tokens and raw
		// responses only in a debuggable build.
		if ((app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			Settings.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);
			Settings.addLoggingBehavior(LoggingBehavior.INCLUDE_RAW_RESPONSES);
		}
		// Request and cache logging are added in every build, not only debuggable ones.
		Settings.addLoggingBehavior(LoggingBehavior.REQUESTS);
		Settings.addLoggingBehavior(LoggingBehavior.CACHE);
		this.app = app;
	}


	/**
	 * Has a side effect: when no session is active, it creates one and installs it as the active
	 * session. It returns true whenever that session has an access token, whether or not the
	 * session is opened.
	 */
	public boolean isConnected() {
		Session session = Session.getActiveSession();
		
		if (session == null) {
			session = new Session(app);
			Session.setActiveSession(session);
		}
		
		return session.getAccessToken() != null;
	}
	
	/**
	 * Defaults to requiring publish permissions after the read login.
	 */
	public void login(AuthorizeCallback callback) {
		login(callback, true);
	}

	public void login(AuthorizeCallback callback, boolean mustPublishPermission) {
		Log.d(TAG, "login; ");
		if ((app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			Settings.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);
		}

		Session session = Session.getActiveSession();
		// A missing or closed session is replaced by a new active one before any open attempt.
		if (session == null || session.isClosed()) {

			session = new Session(app);
			Session.setActiveSession(session);
		}

		// A new read callback is created on every call and replaces the field, so only the latest
		// one can detach itself.
		authReadCallback = new AuthorizeReadCallback(callback, mustPublishPermission);

		Log.d(TAG, "login; " + "Session State: " + session.getState() + ", has access_token: "
				+ (session.getAccessToken() != null) + ", isOpened: " + session.isOpened());

		
		// The open result arrives asynchronously through authReadCallback, not through a return
		// value.
		if (!session.isOpened()) {
			Log.d(TAG, "login; open it now");

			Session.OpenRequest request = new Session.OpenRequest(app).setCallback(authReadCallback);

			Log.d("FACEBOOK", "activity: " + app + ", open Request: " + request);

			request.setPermissions(Arrays.asList(READ_PERMISSIONS));

			session.openForRead(request);
			
		} else {
			Log.d(TAG, "login; already opened");
			
			// Checks publish permissions whatever mustPublishPermission says. When both are
			// granted, the token is cached and completed is called directly; canRead and
			// canPublish are left as they are.
			if(checkPermission(session, PUBLISH_PERMISSIONS)) {
				if (callback != null) {
					setAccessToken(session.getAccessToken());
					callback.completed();
				}
			} else {
				// Runs the read callback by hand with no error, so an open session goes through
				// the same path as a fresh login. If mustPublishPermission is false, that path
				// completes only when the state is OPENED; if it is true, publish rights are
				// requested.
				AuthorizeReadCallback fbCallback = ((AuthorizeReadCallback)authReadCallback);
				fbCallback.call(session, session.getState(), null);
			}
		}
	}


	public void logout() {

		Log.d(TAG, "logout");
		Session session = Session.getActiveSession();
		// Ensures a non-closed session exists, which is then cleared below.
		if (session == null || session.isClosed()) {

			session = new Session(app);
			Session.setActiveSession(session);
		}


		// After the block above the session is never null or closed, so this branch runs on every
		// call and always resets the cached fields.
		if (session != null && !session.isClosed()) {
			session.closeAndClearTokenInformation();

			setCanPublish(false);
			setCanRead(false);
			setLogin(false);
			
			setAccessToken(null);
			setFbId(null);
			setFbName(null);

		}
	}

	/**
	 * Asks the active session, looked up again here rather than taken from the argument, for both
	 * publish permissions. The outcome goes to whatever status callbacks are registered, normally
	 * the AuthorizePublishCallback added just before this call.
	 */
	private void requestPublishPermissions(Session session) {
		Log.d(TAG, "requestPublishPermissions");

		try {
			Session activeSession = Session.getActiveSession();
			if (activeSession != null) {
				Session.NewPermissionsRequest request = new Session.NewPermissionsRequest(app, Arrays.asList(PUBLISH_PERMISSIONS)).setRequestCode(REAUTH_ACTIVITY_CODE);
				activeSession.requestNewPublishPermissions(request);

			}
		} catch (UnsupportedOperationException uoe) {
			Log.e(TAG, "requestPublishPermissions; UnsupportedOperationException; maybe repeated request; ", uoe);
		}

	}

	
	
	/**
	 * Returns false when the session is null or not opened. Null permissions only require an
	 * opened session; otherwise every requested name must be in the granted list. For example,
	 * granted [publish_actions] checked against PUBLISH_PERMISSIONS returns false.
	 */
	public boolean checkPermission(Session session,String[] permissions) {
		
		boolean ret = true;
		
		if(session != null && session.isOpened()) {
			if(permissions == null) {
				return ret;
			}
			
			List<String> permList = session.getPermissions();
			Log.d(TAG, "Granted Permissions: " +permList);
			
			List<String> needPermList = Arrays.asList(permissions);
			if(permList.containsAll(needPermList)) {
				return ret;
			} else {
				return false;
			}
			
		} else {
			
			return false;
		}
		
	}
	
	
	/**
	 * Returns true when checkPermission passes. Otherwise it starts a login that requires publish
	 * rights, but only if a callback is given, and returns false. The deferred action is not
	 * retried here; only authCallback learns the login result.
	 */
	public boolean grantPermission(Session session,String[] permissions,AuthorizeCallback authCallback) {
		
		boolean ret = true;
		
		if(!checkPermission(session, permissions)) {
			if(authCallback != null) {
				login(authCallback);
			}
			ret = false;
		}
		
		return ret;
		
	}
	
	
	/**
	 * Posts to me/feed only when publish permissions are already held; otherwise only the login
	 * started by grantPermission runs, and the post is not sent.
	 */
	public void postNewsFeed(final FeedData data, AuthorizeCallback authCallback,final Request.Callback reqCallback) {
		Log.d(TAG, "POST NEWS FEED");

		Session session = Session.getActiveSession();
		
		
		if(grantPermission(session, PUBLISH_PERMISSIONS, authCallback)) {
		
			// Each FeedData field maps one-to-one onto a feed parameter, and null fields are put
			// as null.
			Bundle params = new Bundle();
			params.putString("name", data.getName());
			params.putString("caption", data.getCaption());
			params.putString("description", data.getDescription());
			params.putString("link", data.getLink());
			params.putString("message", data.getMessage());
			params.putString("picture", data.getPicture());
			


			Request.Callback callback;
			
			if (reqCallback != null) {
				callback = reqCallback;
			} else {
				// Default callback used when the caller passes none; it only logs the response.
				callback = new Request.Callback() {

					public void onCompleted(Response response) {
						Log.d(TAG, "News Feed Success. response: " + response);

					}

				};
			}

			Request request = new Request(session, "me/feed", params, HttpMethod.POST, callback);

			
			RequestAsyncTask task = new RequestAsyncTask(request);
			task.execute();

		}
		
	}


	/**
	 * Does nothing, and never invokes callback, when the active session is not opened. callback
	 * must be non-null because it is called on every response.
	 */
	public void requestProfile(final Request.Callback callback) {
		Log.d(TAG, "get my profile aync");

		Session session = Session.getActiveSession();
		
		
		if(session.isOpened()) {
			Bundle params = new Bundle();

			Request request = new Request(session, "me", params, HttpMethod.GET, new Request.Callback() {


				public void onCompleted(Response response) {
					
					// On success, stores id and name in the controller before the caller's
					// callback runs, so the callback already sees getFbId and getFbName filled.
					if(response.getError() == null) {
						try {
							GraphObject gobj = response.getGraphObject();
							Log.d(TAG, "Request Profile. Graph Object: " + gobj);
	
							JSONObject jsonObj = gobj.getInnerJSONObject();
	
							String id = (String) jsonObj.get("id");
							String username = jsonObj.getString("name");
	
							setFbId(id);
							setFbName(username);

							
						} catch (JSONException jse) {
							Log.e(TAG, "requestProfile; Exception", jse);
	
						} catch (NullPointerException npe) {
							Log.e(TAG, "requestProfile; NullPointerException", npe);
						}
						
					} else {
						
						Log.e(TAG, "requestProfile; Error: " + response.getError());
						
					}

					// Runs after success, parse failure or error alike; the caller must check
					// response.getError itself.
					callback.onCompleted(response);
				}

			});

			RequestAsyncTask task = new RequestAsyncTask(request);
			task.execute();
			
		}
		
	}


	/**
	 * Requests up to 50 friends in random order, with uid and name only, through the FQL endpoint.
	 * Errors are not checked here; the raw Response is passed on.
	 */
	public void getFriends(final Request.Callback callback) {
		Log.d(TAG, "get friends");

		Session session = Session.getActiveSession();
		
		
		if(session.isOpened()) {
			Bundle params = new Bundle();
			
			String q = "SELECT uid, name FROM user WHERE uid IN (SELECT uid2 FROM friend WHERE uid1 = me()) ORDER BY rand() limit 50";
			
			params.putString("q", q);

			Request request = new Request(session, "fql", params, HttpMethod.GET, new Request.Callback() {


				public void onCompleted(Response response) {

					GraphObject gobj = response.getGraphObject();
					Log.d(TAG, "getFriends. Graph Object: " + gobj);

					callback.onCompleted(response);
					
				}

			});
			
			RequestAsyncTask task = new RequestAsyncTask(request);
			task.execute();
			
		}
	
	}
	
	
	/**
	 * Input for the app-request dialog; title and message are truncated when the dialog is built.
	 */
	public static class AppRequestData {
		private String friendId;
		private String title;
		private String message;
		private Map<String, String> custDataMap;
		
		public String getFriendId() {
			return friendId;
		}
		public void setFriendId(String friendId) {
			this.friendId = friendId;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getMessage() {
			return message;
		}
		public void setMessage(String message) {
			this.message = message;
		}

		/**
		 * Stores the int as its decimal string, so addCustomData("gift", 5) later serializes as
		 * {"gift":"5"}. A repeated key overwrites the earlier value.
		 */
		public void addCustomData(String key,int value) {
			if(custDataMap == null) {
				custDataMap = new HashMap<String, String>();
			}
			
			custDataMap.put(key, String.valueOf(value));
		}
		
		
		public void addCustomData(String key,String value) {
			
			if(custDataMap == null) {
				custDataMap = new HashMap<String, String>();
			}
			
			custDataMap.put(key, value);
		}
		
		/**
		 * Builds one JSON object string from all pairs, or returns null when no pair was added or
		 * serialization fails.
		 */
		public String getCustomData() {
			
			try {
				if(custDataMap != null && custDataMap.size() > 0) {
					JSONObject json = new JSONObject();
					
					for(Map.Entry<String,String> e : custDataMap.entrySet()) {
						json.put(e.getKey(), e.getValue());
					}
					
					return json.toString();
				}
				
			} catch (JSONException e) {
				Log.d(TAG, "JSONException", e);
			}

			return null;
		}
		
		@Override
		public String toString() {
			// Omits friendId and title.
			return "AppRequestData [message=" + message + ", custDataMap=" + custDataMap + "]";
		}
		
	}
	
	
	/**
	 * Each field becomes the feed parameter of the same name in postNewsFeed.
	 */
	public static class FeedData {
		private String name;
		private String caption;
		private String description;
		private String link;
		private String picture;
		private String message;
		
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getCaption() {
			return caption;
		}
		public void setCaption(String caption) {
			this.caption = caption;
		}
		public String getDescription() {
			return description;
		}
		public void setDescription(String description) {
			this.description = description;
		}
		public String getLink() {
			return link;
		}
		public void setLink(String link) {
			this.link = link;
		}
		public String getPicture() {
			return picture;
		}
		public void setPicture(String picture) {
			this.picture = picture;
		}
		public String getMessage() {
			return message;
		}
		public void setMessage(String message) {
			this.message = message;
		}
		@Override
		public String toString() {
			return "FeedData [name=" + name + ", caption=" + caption + ", description=" + description
					+ ", link=" + link + ", picture=" + picture + ", message=" + message + "]";
		}
		
	}	
	
	
	/**
	 * grantPermission with null permissions only requires an opened session. If the session isn't
	 * opened, a publish-requiring login starts, and authCallback shows the dialog once it
	 * completes; cancel and failure are only logged.
	 */
	public void showAppRequestDialog(final AppRequestData data,final WebDialog.OnCompleteListener listener) {
		Log.d(TAG,"showAppRequestDialog");
		
		Session session = Session.getActiveSession();

		
		AuthorizeCallback authCallback = new AuthorizeCallback() {
			public void completed() {

				Log.d(TAG,"showAppRequestDialog authCallback completed");
				
				_showAppRequestDialog(data,listener);

			}

			public void canceled(int reason) {
				Log.d(TAG,"showAppRequestDialog authCallback.canceled");
			}

			public void failed() {
				Log.d(TAG,"showAppRequestDialog authCallback.failed");
			}
		};
		
		
		if(grantPermission(session, null, authCallback)) {
		
			_showAppRequestDialog(data,listener);

		}
		
        
	}
	
	/**
	 * Truncates to the first maxLen characters and passes null through; a 75-character message
	 * with maxLen 60 keeps characters 0 to 59.
	 */
	public String getString(String str,int maxLen) {
		
		String ret = str;
		
		if(str != null) {
			if(str.length() > maxLen) {
				ret = str.substring(0,maxLen);
			}
		}
		
		return ret;
	}

	
	/**
	 * data must be non-null. Builds the apprequests web dialog on the current active session and
	 * shows it at once.
	 */
	protected void _showAppRequestDialog(final AppRequestData data,final WebDialog.OnCompleteListener listener) {
		Log.d(TAG,"_showAppRequestDialog; Data:"+data);
		
		Bundle params = new Bundle();
		params.putString("method", "apprequests");

		WebDialog.RequestsDialogBuilder builder = new WebDialog.RequestsDialogBuilder(app, Session.getActiveSession(), params);

		builder.setData(data.getCustomData());
		// Message is capped at 60 characters and title at 50.
		builder.setMessage(getString(data.getMessage(),60));
		builder.setTitle(getString(data.getTitle(),50));
		
		// A recipient is set only when a friend id is given.
		if (data.getFriendId() != null) {
			builder.setTo(data.getFriendId());

		}
		WebDialog.OnCompleteListener onCompleteListener;   
		if (listener != null) {
			onCompleteListener = listener;
		} else {
			// The default listener reports to the native side: the returned request id on success,
			// sendGiftFailed on any error.
			onCompleteListener = new WebDialog.OnCompleteListener() {
				
				public void onComplete(Bundle values, FacebookException error) {
					Log.d(TAG, "App Request Completed");

					if (error == null) {

						String requestId = values.getString("request");
						Log.d(TAG, "App Request ID: " + requestId);


						FBJava2CppJni.sendGiftCompleted(requestId);

					} else {
						// Report the failure to the native side
						Log.d(TAG, "Error", error);
						FBJava2CppJni.sendGiftFailed();
					}     						

				}
			};
			
		}
		
		builder.setOnCompleteListener(onCompleteListener);		
		
		WebDialog appReqDialog = builder.build();
		
		appReqDialog.show();
		
	}
	
	
	/**
	 * Reads newIntent if set, else appIntent, and fetches each id in its request_ids query
	 * parameter. For example request_ids=111,222 issues two separate GET requests, and each
	 * response reaches reqCallback.
	 */
	public void processAppRequest(final Intent appIntent,AuthorizeCallback authCallback,final Request.Callback reqCallback) {

		Intent intent;

		if(newIntent != null ) {
			intent = newIntent;
		} else {
			intent = appIntent;
		}
		
		Log.d(TAG, "processAppRequest; intent: " + intent);

		Uri data = intent.getData();
		
		if (data != null) {

			String requestId = data.getQueryParameter("request_ids");

			if (requestId != null) {

				String[] reqIds = requestId.split(",");

				Session session = Session.getActiveSession();
				
				Log.d(TAG, "processAppRequest. controller: " + this + ", fbId: " + fbId);
				// Runs before the fbId test, so a login can start even when fbId is still null.
				boolean isGranted = grantPermission(session, null, authCallback);
				
				
				// Fetching needs both an fbId, stored by requestProfile, and an opened session.
				// When permission is missing, only the login starts and the ids are not fetched in
				// this call.
				if ((fbId != null) & isGranted) {

					for (String reqId : reqIds) {

						Log.d(TAG, "Request ID: " + reqId);

						getRequestData(reqId, reqCallback);
					}
				}

			}
		}
	}

	
	/**
	 * Issues a GET on the request-id node, with no session check here.
	 */
	private void getRequestData(String reqId,final Request.Callback callback) {
		Log.d(TAG, "getRequestData");

		Request request = new Request(Session.getActiveSession(), reqId, null, HttpMethod.GET, callback);

		Request.executeBatchAsync(request);
		
		
	}

	
	/**
	 * Deletes the request-id node through the active session, with no session check; a missing
	 * callback is replaced by one that only logs the id.
	 */
	public void deleteAppRequest(final String requestId,final Request.Callback callback) {
		Log.d(TAG, "deleteAppRequest");

		
		Request.Callback callback2;
		
		if(callback == null) {
			callback2 = new Request.Callback() {
				
				
				public void onCompleted(Response response) {

					Log.d(TAG, "delete app request. RequestID: " + requestId);
				}
			};
		} else {
			callback2 = callback;
		}
		

		
		Request request = new Request(Session.getActiveSession(), requestId, null, HttpMethod.DELETE, callback2);

		Request.executeBatchAsync(request);
		
	}
	
	
	/**
	 * Like getFriends, does nothing when the session isn't opened and passes the raw Response on
	 * to callback, which must be non-null.
	 */
	public void getAppRequests(final Request.Callback callback) {
		Log.d(TAG, "getAppRequests");

		Session session = Session.getActiveSession();
		
		
		if(session.isOpened()) {
			Bundle params = new Bundle();

			Request request = new Request(session, "me/apprequests", params, HttpMethod.GET, new Request.Callback() {


				public void onCompleted(Response response) {
					
					GraphObject gobj = response.getGraphObject();
					Log.d(TAG, "getActiveSession. Graph Object: " + gobj);

					callback.onCompleted(response);
					
				}

			});

			RequestAsyncTask task = new RequestAsyncTask(request);
			task.execute();
			
		}
		
	}
	
	
	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getFbId() {
		return fbId;
	}

	public void setFbId(String fbId) {
		this.fbId = fbId;
	}

	public String getFbName() {
		return fbName;
	}

	public void setFbName(String fbName) {
		this.fbName = fbName;
	}


	public boolean isLogin() {
		return isLogin;
	}

	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	public boolean isCanRead() {
		return canRead;
	}

	public void setCanRead(boolean canRead) {
		this.canRead = canRead;
	}

	public boolean isCanPublish() {
		return canPublish;
	}

	public void setCanPublish(boolean canPublish) {
		this.canPublish = canPublish;
	}

	
	
	public Intent getNewIntent() {
		return newIntent;
	}


	/**
	 * Set this before processAppRequest when a newer intent should replace the one the caller
	 * passes in.
	 */
	public void setNewIntent(Intent newIntent) {
		this.newIntent = newIntent;
	}
	
	

	public Activity getApp() {
		return app;
	}


	public void setApp(Activity app) {
		this.app = app;
	}


	/**
	 * Outcome of a login. From the callbacks below, canceled receives 1 when read rights are
	 * refused and 2 when publish rights are refused.
	 */
	public static interface AuthorizeCallback {

		public void completed();

		public void canceled(int reason);

		public void failed();
	}

	
	/**
	 * Handles the session update that follows requestPublishPermissions. It detaches itself once
	 * it fires and reports to the wrapped AuthorizeCallback.
	 */
	protected class AuthorizePublishCallback implements Session.StatusCallback {

		AuthorizeCallback callback;

		AuthorizePublishCallback(AuthorizeCallback callback) {
			this.callback = callback;
		}

		public void call(Session session, SessionState state, Exception e) {

			Log.d(TAG, "AuthorizePublishCallback.call");
			if (e == null) {
				
				Log.d(TAG,
						"AuthorizePublishCallback call; ok; permission: " + session.getPermissions() + ", state:" + state);

				// Only OPENED_TOKEN_UPDATED, the state after new permissions are added, caches the
				// token, sets canPublish and completes; in any other opened state no callback is
				// called.
				if (session.isOpened()) {
					if (authPublishCallback != null) {
						session.removeCallback(authPublishCallback);
					}
					// User allow publishing
					if (session.getState().equals(SessionState.OPENED_TOKEN_UPDATED)) {
						if (callback != null) {
							setAccessToken(session.getAccessToken());
							setCanPublish(true);
							callback.completed();
						}
					}
				} else {
					// A session that is no longer opened ends with logout and failed.
					logout();
					callback.failed();
				}

			} else {
				
				// A refusal keeps the read login: the token stays cached, canPublish becomes
				// false, and canceled(2) is reported.
				if (e instanceof FacebookOperationCanceledException) {
					Log.e(TAG,
							"AuthorizePublishCallback call; error; User deny to grant us 'publishing' rights.");
					if (callback != null) {
						if (authPublishCallback != null) {
							session.removeCallback(authPublishCallback);
						}
						setAccessToken(session.getAccessToken());
						setCanPublish(false);
						callback.canceled(2);
					}

				} else {
					// Any other error logs out and reports failed.
					Log.e(TAG,
							"AuthorizePublishCallback call; error; other");
					logout();
					callback.failed();
				}
			}
		}
	}
	
	
	/**
	 * Handles the outcome of openForRead, or the manual call from login, and decides whether
	 * publish rights still have to be requested.
	 */
	protected class AuthorizeReadCallback implements Session.StatusCallback {

		private AuthorizeCallback callback;
		private boolean checkPublishPermission;

		/**
		 * Defaults to requiring publish permissions.
		 */
		AuthorizeReadCallback(AuthorizeCallback callback) {
			this(callback, true);
		}

		AuthorizeReadCallback(AuthorizeCallback callback, boolean checkPublishPermission) {
			this.callback = callback;
			this.checkPublishPermission = checkPublishPermission;
		}

		public void call(Session session, SessionState status, Exception e) {

			Log.d(TAG, "AuthorizeReadCallback. permission: " + session.getPermissions()
					+ ", checkPublishPermission: " + this.checkPublishPermission + ", status:" + status + ", error=" + e);
			if (e == null) {

				// Detaches itself first, so later state changes on this session don't run it
				// again.
				if (session.isOpened()) {
					List<String> grantedPermissions = session.getPermissions();
					
					if(authReadCallback != null) {
						session.removeCallback(authReadCallback);
					}
					
					// User allow read
					if (grantedPermissions.containsAll(Arrays.asList(READ_PERMISSIONS))) {
						// When publish rights are required but missing, a fresh
						// AuthorizePublishCallback takes over, and the caller is answered only
						// after the publish request resolves.
						if (checkPublishPermission && !grantedPermissions.containsAll(Arrays.asList(PUBLISH_PERMISSIONS))) {
							Log.d(TAG, "permission list :" + session.getPermissions());
							if (callback != null) {
								if (session.getState().equals(SessionState.OPENED)) {
									setCanRead(true);
									// A fresh publish callback replaces any earlier one, which is
									// detached from the session first.
									if(authPublishCallback != null) {
										session.removeCallback(authPublishCallback);
									}
									authPublishCallback = new AuthorizePublishCallback(callback);
									session.addCallback(authPublishCallback);
									requestPublishPermissions(session);
								}
							}
						} else {
							// Completes only in state OPENED; in other opened states, such as
							// OPENED_TOKEN_UPDATED, the callback is not called.
							if (callback != null) {
								if (session.getState().equals(SessionState.OPENED)) {
									setAccessToken(session.getAccessToken());
									setCanRead(true);
									callback.completed();
								}
							}
						}
					}
				}

			} else {
				// A refusal of read rights reports canceled(1) without logging out.
				if (e instanceof FacebookOperationCanceledException) {
					Log.d(TAG, "User deny to grant us 'read' rights.");
					if (callback != null) {
						if (authReadCallback != null) {
							session.removeCallback(authReadCallback);
						}
						callback.canceled(1);
					}

				} else {
					// Other errors log out and report failed, but only when a callback was
					// supplied.
					if (callback != null) {
						logout();
						callback.failed();
					}
				}
			}

		}
	}


}
