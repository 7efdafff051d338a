package com.w3i.offerwall.communication;

import android.app.ActivityManager;
import android.content.Context;

import com.w3i.advertiser.AdvertiserSharedData;
import com.w3i.advertiser.NetworkConnectionManager;
import com.w3i.common.HTTPServiceManager;
import com.w3i.common.Log;
import com.w3i.common.OnBaseTaskCompletedListener;
import com.w3i.common.Request;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * IAsyncTaskManager implementation that queues requests and executes them through a BaseAsyncTask.
 *
 */
public class AsyncTaskManager implements IAsyncTaskManager {

	/** The singleton instance of this AsyncTaskManager for access from anywhere */
	private static AsyncTaskManager instance = null;

	/** 
	 * The task that is currently being started.
	 */
	private BaseAsyncTask task = null;

	/**
	 * List container for all the pending requests to be executed.
	 */
	private List<Request> requests = null;
	
	/**
	 * OnBaseTaskCompletedListener adding to BaseAsyncTask.
	 */
	private OnBaseTaskCompletedListener onTaskCompleted = new OnBaseTaskCompletedListener() {
		
		/**
		 * If there are more pending requests in the requests list, execute them.
		 */
		@Override
		public void taskCompleted(int executedTasks) {
			 // Chains the next batch from completion so that requests queued while a task ran are
			 // not left waiting.
			 if (requests != null && requests.size() > 0) {
				executeTasks();
			}
		}
	};
	
	/**
	 * Protected constructor to force singleton implementation
	 */
	protected AsyncTaskManager() {
		requests = new ArrayList<Request>();
	}

	/**
	 * Synchronized so two threads cannot create separate instances. release() sets instance to
	 * null, so the next call builds a fresh manager.
	 */
	public static synchronized AsyncTaskManager getInstance() {
		if (instance == null) {
			instance = new AsyncTaskManager();
		}
		return instance;
	}

	@Override
	public boolean executeRequest(Request request) {
		boolean started = false;
		// A null request is ignored and false is returned.
		if (request == null) {
		}
		else {
			requests.add(request);
			// Returns false when the request could not start yet; it stays queued for a later
			// executeTasks call.
			started = this.executeTasks();
		}
		return started;
	}
	
	@Override
	public boolean executeTasks() {
		boolean retVal = false;
		// Starts only while connected, in the foreground and with no task running, because status
		// is shared by all tasks. Otherwise the queue is kept as is.
		if (NetworkConnectionManager.getInstance().isConnected() && isApplicationInForeground() && 
			BaseAsyncTask.status == BaseAsyncTask.STATUS.PENDING) {
			// A new task is needed each time because an AsyncTask instance can be executed only
			// once.
			this.task = new BaseAsyncTask(new HTTPServiceManager());
			// Copy the items in the requests list.
			Request[] batch = new Request[requests.size()];
			Iterator<Request> iterator = requests.iterator(); 
			// Copies into an array so the queue can be cleared right away while the task keeps its
			// own batch.
			for (int i = 0; i < requests.size(); i++) {
				batch[i] = iterator.next();
			}
			
			// Handler that will be notified when the BaseAsyncTask has completed.
			BaseAsyncTask.setOnTaskCompletedListener(this.onTaskCompleted);
			task.execute(batch);
			// Drop the reference to the started task.
			this.task = null;
			// Cleared only after execute returns; anything added afterwards waits for the
			// completion callback.
			requests.clear();
			retVal = true;
		}
		
		return retVal;
	}
	
	/**
	 * Executes the request right away, bypassing the queue.
	 * 
	 * @return true if the request was executed, false if there was an exception thrown.
	 */
	@Override
	public boolean executeImmediate(Request request) {
		// Uses the queue-draining listener, so pending requests run once this one finishes.
		return executeImmediate(request, this.onTaskCompleted);
	}
	
	/**
	 * Executes the request right away, bypassing the queue, and notifies the given listener when done.
	 * 
	 * @return true if the request was executed, false if there was an exception thrown.
	 */
	public boolean executeImmediate(Request request, OnBaseTaskCompletedListener listener) {
		// Runs even if another task is running and ignores the connection and foreground checks. A
		// null request throws inside the try and returns false.
		boolean retVal = true;
		try {
			HTTPServiceManager serviceManager = null;
			if (request.getHttpClient() != null) {
				serviceManager = new HTTPServiceManager(request.getHttpClient());
			} else {
				serviceManager = new HTTPServiceManager();
			}
			this.task = new BaseAsyncTask(serviceManager);
			// A null listener leaves the previously set static listener in place. Otherwise the
			// queue-draining listener is set, and any other listener hears of this task alone.
			if (listener != null) {
				BaseAsyncTask.setOnTaskCompletedListener(this.onTaskCompleted);
				if (listener != this.onTaskCompleted) {
					task.setTaskCompletedListener(listener);
				}
			}
			task.execute(request);
			// Drop the reference to the started task.
			this.task = null;
		} catch (Exception e) {
			Log.e("AsyncTaskManager: Unexpected exception while executing immediate task");
			e.printStackTrace();
			retVal = false;
		}
		return retVal;
	}
	
	/**
	 * Returns true if the application's process is in the foreground.
	 */
    @SuppressWarnings("deprecation")
	protected boolean isApplicationInForeground() {

		// Any failure, such as a null context, counts as not in the foreground.
		boolean retVal = false;
		try {
			Context context = AdvertiserSharedData.getContext();
			ActivityManager activityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> procList = activityManager
					.getRunningAppProcesses();
			// Matches a foreground process whose name equals the package name, so an app running
			// in a process with another name is never seen as foreground.
			if (procList != null) {
				String packageName = context.getPackageName();
				for (ActivityManager.RunningAppProcessInfo process : procList) {
					if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
							process.processName.equals(packageName)) {
						retVal = true;
						break;
					}
				}
			}
		} catch (Exception e) {
			Log.e("AsyncTaskManager: Unexpected exception while checking if the application is in foreground");
			e.printStackTrace();
		}
		return retVal;
	}

	@Override
	public void release() {
		release(true);
	}

	/**
	 * Also clears the singleton, so later getInstance calls return a new manager with an empty
	 * queue.
	 */
	public void release(boolean cancelStandbyAndCurrentQueue) {
		cancelRequests(cancelStandbyAndCurrentQueue);
		NetworkConnectionManager.release();
		// Must come after cancelRequests, which clears the list through the instance.
		this.requests = null;
		AsyncTaskManager.instance = null;
	}
	
	/**
	 * Cancels all pending requests and, if asked, the running task.
	 */
	public static void cancelRequests(boolean cancelStandbyAndCurrentQueue){
		// With false, only the queue is cleared and the running task goes on with its listener.
		if (AsyncTaskManager.instance != null && AsyncTaskManager.instance.requests != null){
			AsyncTaskManager.instance.requests.clear();	
		}
		if (cancelStandbyAndCurrentQueue) {
			BaseAsyncTask.cancelTask();
			// Removing the listener stops the completion callback from starting another batch.
			BaseAsyncTask.setOnTaskCompletedListener(null);
		}
	}

	/**
	 * Cancels all pending requests and the running task.
	 */
	public static void cancelRequests() {
		cancelRequests(true);
	}
}
