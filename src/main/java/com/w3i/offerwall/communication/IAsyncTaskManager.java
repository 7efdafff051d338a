package com.w3i.offerwall.communication;

import com.w3i.common.Request;

/**
 * Queue of server requests run in the background.
 */
public interface IAsyncTaskManager {

	/** Queues the request and starts the queue if it may run now. */
	boolean executeRequest(Request request);

	/** Starts the queued requests if the network, foreground and task state allow. */
	boolean executeTasks();

	/** Runs the request at once, outside the queue. */
	boolean executeImmediate(Request request);

	/** Drops the queue and the running task. */
	void release();
}
