package com.w3i.offerwall.manager;

import android.os.Handler;
import android.os.Looper;

import com.w3i.offerwall.enums.W3iSDKResult;
import com.w3i.offerwall.listeners.OnW3iSDKResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells the host's OnW3iSDKResult listener (PublisherSharedDataManager) how each action ended, on
 * the main thread. A null action type is ignored. While the native offerwall is open its own
 * results are held back: the offerwall reports once when it closes.
 */
public class SDKResultManager {

	/** Wait in milliseconds before a delayed ACTION_COMPLETE is sent. */
	private static final long STANDARD_DELAY = 1000;

	/**
	 * Bound to the main looper, so the listener runs on the main thread whatever thread sends the
	 * result.
	 */
	private static final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Holds at most one delayed result per action type, guarded by the class lock.
	 */
	private static final Map<Integer, Runnable> delayed = new HashMap<Integer, Runnable>();
	/**
	 * Volatile so that a change from the offerwall's thread is seen by any sender.
	 */
	private static volatile boolean nativeOfferwallOpen = false;

	private SDKResultManager() {
	}

	public static void sendResult(final W3iSDKResult result, final Integer actionType) {
		// The listener is read once, when the result is sent. A listener set before the post runs
		// does not get this result.
		final OnW3iSDKResult listener = PublisherSharedDataManager.getSDKResultListener();
		if (result == null || actionType == null || listener == null
				|| (nativeOfferwallOpen && W3iSDKResult.TYPE_INCENTED_NATIVE_OFFERWALL.equals(actionType))) {
			return;
		}
		handler.post(new Runnable() {
			public void run() {
				listener.onResult(result, actionType);
			}
		});
	}

	public static void actionComplete(Integer actionType) {
		sendResult(W3iSDKResult.ACTION_COMPLETE, actionType);
	}

	public static void actionFailed(Integer actionType) {
		sendResult(W3iSDKResult.ACTION_FAILED, actionType);
	}

	public static void userLeavesApp(Integer actionType) {
		sendResult(W3iSDKResult.LEAVING_APPLICATION, actionType);
	}

	/**
	 * Sends ACTION_COMPLETE after the standard delay unless cancelCallback comes first; with
	 * replacePending an earlier delayed result of the type is dropped.
	 */
	public static synchronized void actionCompleteStandardDelay(final Integer actionType, boolean replacePending) {
		if (replacePending) {
			// With replacePending false, an earlier delayed result stays posted.
			cancelCallback(actionType);
		}
		Runnable send = new Runnable() {
			public void run() {
				synchronized (SDKResultManager.class) {
					// Removed under the class lock before sending, so a cancelCallback from here
					// on finds nothing to stop.
					delayed.remove(actionType);
				}
				actionComplete(actionType);
			}
		};
		delayed.put(actionType, send);
		// Sent after STANDARD_DELAY, which is 1000 ms.
		handler.postDelayed(send, STANDARD_DELAY);
	}

	public static synchronized void cancelCallback(Integer actionType) {
		Runnable send = delayed.remove(actionType);
		if (send != null) {
			// removeCallbacks matches by identity, so only this exact Runnable is taken off the
			// queue.
			handler.removeCallbacks(send);
		}
	}

	public static void setNativeOfferwallOpen(boolean open) {
		nativeOfferwallOpen = open;
	}
}
