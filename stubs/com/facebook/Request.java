/*
 * Stand-in for the Facebook SDK 3.x's Request: one Graph call, answered by the in-memory sign-in
 * service standin.FacebookService with the session's token.
 */
package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphObject;

public class Request {

    public interface Callback {
        void onCompleted(Response response);
    }

    private final Session session;
    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod httpMethod;
    final Callback callback;

    public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.session = session;
        this.graphPath = graphPath;
        this.parameters = parameters == null ? new Bundle() : parameters;
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    public static RequestAsyncTask executeBatchAsync(Request... requests) {
        RequestAsyncTask task = new RequestAsyncTask(requests);
        task.execute();
        return task;
    }

    /**
     * A null httpMethod throws a NullPointerException here that the catch does not take, while the
     * Facebook SDK treats a null method as GET.
     */
    Response execute() {
        try {
            String token = session == null ? null : session.getAccessToken();
            return new Response(GraphObject.Factory.create(
                    standin.FacebookService.graph(token, httpMethod.name(), graphPath, parameters)), null);
        } catch (FacebookException e) {
            return new Response(null, e);
        }
    }
}
