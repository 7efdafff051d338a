/*
 * Stand-in for the Facebook SDK 3.x's WebDialog with its RequestsDialogBuilder: show() hands the
 * dialog's parameters and listener to the in-memory sign-in service (standin.FacebookService),
 * where the user (a test) sends or closes it.
 */
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.Session;

public class WebDialog {

    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    private final Bundle parameters;
    private final OnCompleteListener listener;

    private WebDialog(Bundle parameters, OnCompleteListener listener) {
        this.parameters = parameters;
        this.listener = listener;
    }

    public void show() {
        standin.FacebookService.showDialog(parameters, listener);
    }

    public static class RequestsDialogBuilder {
        private final Bundle parameters;
        private OnCompleteListener listener;

        /**
         * The context and session are ignored, so no app id or access token joins the parameters,
         * while the SDK's builder takes both from the session.
         */
        public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
            this.parameters = new Bundle(parameters);
        }

        public RequestsDialogBuilder setData(String data) {
            parameters.putString("data", data);
            return this;
        }

        public RequestsDialogBuilder setMessage(String message) {
            parameters.putString("message", message);
            return this;
        }

        public RequestsDialogBuilder setTitle(String title) {
            parameters.putString("title", title);
            return this;
        }

        public RequestsDialogBuilder setTo(String id) {
            parameters.putString("to", id);
            return this;
        }

        public RequestsDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
            this.listener = listener;
            return this;
        }

        public WebDialog build() {
            return new WebDialog(parameters, listener);
        }
    }
}
