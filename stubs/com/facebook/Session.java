/*
 * Stand-in for the Facebook SDK 3.x's Session. Opening it (or asking for more permissions) starts
 * the sign-in screen for a result, as the SDK does; the screen's answer comes back through
 * onActivityResult: RESULT_OK signs the local user of standin.FacebookService in with the asked
 * permissions, RESULT_CANCELED is the user backing out, and an "error" extra is a failed sign-in.
 * Each answer is reported to the session's callbacks.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Session {

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static final int DEFAULT_AUTHORIZE_ACTIVITY_CODE = 0xface;

    private static Session activeSession;

    private SessionState state = SessionState.CREATED;
    private String accessToken;
    private final List<String> permissions = new ArrayList<String>();
    private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
    private AuthorizationRequest pending;

    /**
     * The context is ignored and no cached token is loaded, so a new session always starts
     * CREATED, while the SDK's constructor can load a cached token.
     */
    public Session(android.content.Context context) {
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    /**
     * Only the state name goes under this key, while the SDK stores the serialized session itself
     * there.
     */
    public static void saveSession(Session session, Bundle bundle) {
        if (session != null && bundle != null) {
            bundle.putString("com.facebook.sdk.Session.saveSessionKey", session.state.name());
        }
    }

    public boolean isOpened() {
        return state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED;
    }

    public boolean isClosed() {
        return state == SessionState.CLOSED_LOGIN_FAILED || state == SessionState.CLOSED;
    }

    public SessionState getState() {
        return state;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public List<String> getPermissions() {
        return Collections.unmodifiableList(new ArrayList<String>(permissions));
    }

    public void addCallback(StatusCallback callback) {
        synchronized (callbacks) {
            if (!callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }
    }

    public void removeCallback(StatusCallback callback) {
        synchronized (callbacks) {
            callbacks.remove(callback);
        }
    }

    public void openForRead(OpenRequest request) {
        if (state != SessionState.CREATED) {
            throw new UnsupportedOperationException("Session: an attempt was made to open a session that has a pending request.");
        }
        if (request.callback != null) {
            addCallback(request.callback);
        }
        state = SessionState.OPENING;
        authorize(request);
    }

    public void requestNewPublishPermissions(NewPermissionsRequest request) {
        if (!isOpened() || pending != null) {
            throw new UnsupportedOperationException("Session: an attempt was made to request new permissions for a session that has a pending request.");
        }
        authorize(request);
    }

    private void authorize(AuthorizationRequest request) {
        pending = request;
        Intent intent = new Intent().setClassName(request.activity, "com.facebook.LoginActivity")
                .putStringArrayListExtra("permissions", new ArrayList<String>(request.permissions));
        request.activity.startActivityForResult(intent, request.requestCode);
    }

    public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
        AuthorizationRequest request = pending;
        if (request == null || requestCode != request.requestCode) {
            return false;
        }
        pending = null;
        Exception exception = null;
        if (resultCode == Activity.RESULT_CANCELED) {
            exception = new FacebookOperationCanceledException("User canceled log in.");
        } else if (data != null && data.hasExtra("error")) {
            exception = new FacebookException(data.getStringExtra("error"));
        }
        if (exception == null) {
            for (String permission : request.permissions) {
                if (!permissions.contains(permission)) {
                    permissions.add(permission);
                }
            }
            accessToken = standin.FacebookService.signIn();
            state = state == SessionState.OPENING ? SessionState.OPENED : SessionState.OPENED_TOKEN_UPDATED;
        } else if (state == SessionState.OPENING) {
            state = SessionState.CLOSED_LOGIN_FAILED;
        }
        List<StatusCallback> copy;
        synchronized (callbacks) {
            copy = new ArrayList<StatusCallback>(callbacks);
        }
        for (StatusCallback callback : copy) {
            callback.call(this, state, exception);
        }
        return true;
    }

    /**
     * No callback hears of this close, unlike the SDK, where closing reports the CLOSED state to
     * the session's callbacks.
     */
    public void closeAndClearTokenInformation() {
        standin.FacebookService.signOut(accessToken);
        accessToken = null;
        permissions.clear();
        pending = null;
        state = SessionState.CLOSED;
    }

    public static class AuthorizationRequest {
        final Activity activity;
        int requestCode = DEFAULT_AUTHORIZE_ACTIVITY_CODE;
        List<String> permissions = Collections.emptyList();
        StatusCallback callback;

        AuthorizationRequest(Activity activity) {
            this.activity = activity;
        }
    }

    public static final class OpenRequest extends AuthorizationRequest {

        public OpenRequest(Activity activity) {
            super(activity);
        }

        public OpenRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }

        public OpenRequest setPermissions(List<String> permissions) {
            this.permissions = permissions;
            return this;
        }
    }

    public static final class NewPermissionsRequest extends AuthorizationRequest {

        public NewPermissionsRequest(Activity activity, List<String> permissions) {
            super(activity);
            this.permissions = permissions;
        }

        public NewPermissionsRequest setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }
    }
}
