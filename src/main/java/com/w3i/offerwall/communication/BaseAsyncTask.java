package com.w3i.offerwall.communication;

import android.os.AsyncTask;

import com.w3i.common.IHTTPServiceManager;
import com.w3i.common.Log;
import com.w3i.common.OnBaseTaskCompletedListener;
import com.w3i.common.Request;
import com.w3i.common.Response;
import com.w3i.offerwall.communication.requests.EndSessionRequest;

/**
 * AsyncTask started by the AsyncTaskManager. Executes the given requests one by one in the background
 * and reports each result to the request's listener on the UI thread.
 *
 */
public class BaseAsyncTask extends AsyncTask<Request, BaseAsyncTask.PostProgressHolder, Integer> {

	/**
	 * Status of the task, shared by all instances; set by the running task alone.
	 */
	public static volatile STATUS status = STATUS.PENDING;
	
	/**
	 * Raised by each cancel. A task built before a cancel skips its remaining requests, except
	 * for EndSessionRequests.
	 */
	private static volatile int cancels = 0;

	/**
	 * The cancels made before this task was built.
	 */
	private final int cancelsBefore = cancels;
	
	/**
	 * Static listener notified when a task has completed.
	 */
	private static OnBaseTaskCompletedListener listener = null;

	/**
	 * Listener of this task alone, notified after the static listener.
	 */
	private OnBaseTaskCompletedListener taskListener = null;
	
	/**
	 * Service manager used to execute the requests.
	 */
	private IHTTPServiceManager restServiceManager = null;

	/**
	 * Embedded class (an instance of which will be consumed by the onProgressUpdate method).
	 *
	 */
	public class PostProgressHolder
	{
		Request request;
		Response response;
		boolean success = false;
	}

	/**
	 * Creates a task that executes its requests with the given service manager.
	 */
	public BaseAsyncTask(IHTTPServiceManager processService) {
		// Constructor Initialization
		this.restServiceManager = processService;
	}
	
	/*
	 * Executes the requests in the background.
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 * @param req The requests to execute.
	 * @return The number of requests that completed with a 2xx or 3xx status.
	 */
	@Override
	protected Integer doInBackground(Request... req) {
		// Indicate to the AsyncTaskManager that a task is running
		status = STATUS.RUNNING;
		int count = 0;
		try { 
			if (req == null) {
				return count;
			}
			for (int i = 0; i < req.length; i++) {
				PostProgressHolder holder = null;
				Response response = null;
				Request request = req[i];
				// Skipped requests publish no progress, so their listeners are never called.
				// EndSessionRequests still run after a cancel.
				if (cancels == cancelsBefore || request instanceof EndSessionRequest) {
					try {
						//Make sure that the request should be executed.
						if (!request.shouldExecute()) {
							holder = new PostProgressHolder();
							holder.request = request;
							holder.response = null;
							holder.success = false;
							publishProgress(holder);
							continue;
						}
						// Execute the request. Each request determines if an execution should occur, and what its HTTP request should be.
						request.generateRequest();
						Log.d(request.getRequestType() + " request URL -> " + request.getUrl());
						Log.d(request.getRequestType() + " request body -> " + request.getRequest());
						request.preExecute();
						response = restServiceManager.execute(request);
						request.postExecute();
						if (response != null) {
							Log.d(request.getRequestType() + " response body -> " + response.getResponse());
						}
						else {
							Log.d("Response is null.");
						}
						
						holder = new PostProgressHolder();
						holder.request = request;
						holder.response = response;
						// Get the status code
						int statusCode =  response.getStatusCode();
						Log.d(request.getRequestType() + " request status -> " + response.getStatus());
						// 2xx and 3xx count as success; only these add to the returned count.
						if (statusCode >= 200 && statusCode < 400) {
							holder.success = true;
							count++;
						}
						else {
							holder.success = false;
						}
						publishProgress(holder);
					} catch (Exception e) {
						Log.d("BaseAsyncTask.doInBackground: " + request.getRequestType() + " request failed. IOException.");
						Log.d("BaseAsyncTask.doInBackground: response body ->" + (response != null ? response.getResponse() : "null"));
						e.printStackTrace();
						holder = new PostProgressHolder();
						holder.request = request;
						holder.success = false;
						holder.response = null;
						publishProgress(holder);
					}
				}
			}
		} catch (Exception e) {
			Log.e("BaseAsyncTask: Unexpected exception caught in doInBackground()", e);
		} finally {
			try {
				// Releases the service manager even when the loop ends on an exception.
				restServiceManager.release();
			} catch (Exception e) {
				Log.w("BaseAsyncTask: Unexpected exception caught while releasing RestServiceManager.", e);
			}
		}
		restServiceManager = null;
		return count;
	}
	
	/*
	 * Called after the asynchronous task has been executed with the number of requests that were executed successfully.
	 * @see android.os.AsyncTask#onPostExecute(Object)
	 */
	@Override
	protected void onPostExecute(Integer result) {
		// Reset before the listener runs, so a chained executeTasks call sees PENDING and can
		// start.
		status = STATUS.PENDING;
		try {
			Log.d("BaseAsyncTask.onPostExecute(): " + result + " tasks executed successfully.");

			if (listener != null) {
				listener.taskCompleted(result);
			}
			if (taskListener != null) {
				taskListener.taskCompleted(result);
			}
		} catch (Exception e) {
			Log.d("BaseAsyncTask: Unexpected exception caught in onPostExecute()");
			e.printStackTrace();
		}
	}
	
	public static void setOnTaskCompletedListener(OnBaseTaskCompletedListener listener) {
		BaseAsyncTask.listener = listener;
	}

	public void setTaskCompletedListener(OnBaseTaskCompletedListener taskListener) {
		this.taskListener = taskListener;
	}
	
	/*
	 * Called on the UI thread for each finished request; passes the result to the request's listener.
	 * @see android.os.AsyncTask#onProgressUpdate(Progress[])
	 */
	@Override
	protected void onProgressUpdate(PostProgressHolder...values) {
		try {
			if (values.length > 0) {
				// Only the first holder is read; doInBackground publishes one holder per call.
				PostProgressHolder holder = values[0];
				// Notify the request's listener of the result
				holder.request.executeListener(holder.success, holder.response);
			}
		} catch (Exception e) {
			Log.d("BaseAsyncTask: Unexpected exception caught in onProgressUpdate()");
			e.printStackTrace();
		}
	}

	/**
	 * Cancels the task. Remaining requests, except EndSessionRequests, are skipped.
	 */
	public static void cancelTask() {
		// Read by the running task between requests; tasks built afterwards are not cancelled.
		cancels++;
	}
	
	/**
	 * Enum providing the status of the AsyncTask. Can either be pending or running. 
	 *
	 */
	public enum STATUS{	PENDING, RUNNING };

}
