/*
 * Runs one Request through an AsyncTask. In the background it builds the body, asks the request
 * whether to send, and sends it through an HTTPServiceManager between preExecute and postExecute,
 * setting success from the status code. onPostExecute then hands success and the response, or
 * null, to the request's listener on the UI thread. With the no-arg constructor the caller must
 * call execute itself.
 */
package com.w3i.advertiser.communication;

import android.os.AsyncTask;

import com.w3i.common.HTTPServiceManager;
import com.w3i.common.Log;
import com.w3i.common.Request;
import com.w3i.common.Response;

/**
 * Sends one Request off the UI thread and hands the outcome to the request's listener on the UI
 * thread; a 2xx or 3xx status counts as success.
 */
public class AsyncRequestExecuter extends AsyncTask<Request, Void, Response> {
	private Request request;
	private boolean success = false;

	public AsyncRequestExecuter() {
	}

	/**
	 * Starts sending the request at once.
	 */
	public AsyncRequestExecuter(Request request) {
		// The task starts during construction, so this constructor has to run on the UI thread, as
		// AsyncTask.execute requires.
		execute(request);
	}

	@Override
	protected Response doInBackground(Request... requests) {
		request = requests[0];
		HTTPServiceManager serviceManager = null;
		try {
			request.generateRequest();
			if (!request.shouldExecute()) {
				Log.d(request.getRequestType() + " request skipped.");
				// A skipped request still reaches onPostExecute, which reports false with a null
				// response.
				return null;
			}
			Log.d(request.getRequestType() + " request URL -> " + request.getUrl());
			if (request.getHttpClient() != null) {
				serviceManager = new HTTPServiceManager(request.getHttpClient());
			} else {
				serviceManager = new HTTPServiceManager();
			}
			request.preExecute();
			Response response = serviceManager.execute(request);
			request.postExecute();
			Log.d(request.getRequestType() + " response -> " + response.getStatusCode() + " " + response.getResponse());
			// Example: 302 counts as success, while 404 and 500 do not.
			success = response.getStatusCode() >= 200 && response.getStatusCode() < 400;
			return response;
		} catch (Exception e) {
			Log.e("AsyncRequestExecuter: " + request.getRequestType() + " request failed.", e);
			// Any failure, including one in generateRequest, leaves success false.
			return null;
		} finally {
			if (serviceManager != null) {
				// Runs on every path; on the skip path serviceManager is still null, so nothing is
				// released.
				serviceManager.release();
			}
		}
	}

	@Override
	protected void onPostExecute(Response response) {
		request.executeListener(success, response);
	}
}
