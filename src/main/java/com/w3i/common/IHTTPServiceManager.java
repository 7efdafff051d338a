package com.w3i.common;

import java.io.IOException;

/**
 * Sends a Request over HTTP and returns the Response the request generates, filled in.
 */
public interface IHTTPServiceManager {
	/**
	 * Transport errors throw IOException; other failures come back as the Response's status.
	 */
	public Response execute(Request request) throws IOException;

	public void release();
}
