/*
 * Builds an Apache HttpClient request from a Request, sends it, and copies the reply's status
 * code, URL and body into the Response that the request itself generates. Each problem found
 * before sending ends the call early: a null request, a null URL, a POST without a body, a body
 * that cannot be encoded, or a malformed URL. Each of these returns a Response whose status names
 * the problem. An IOException from the network passes to the caller. One client serves every call
 * until release shuts down its connections.
 */
package com.w3i.common;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Sends a Request with an Apache HttpClient and fills the Response the request generates; a
 * request that cannot be sent gets a Response whose status tells why.
 */
public class HTTPServiceManager implements IHTTPServiceManager {
	private HttpClient client;

	/**
	 * A client built here is owned by this manager, and release shuts it down.
	 */
	public HTTPServiceManager() {
		this(new DefaultHttpClient());
	}

	public HTTPServiceManager(HttpClient client) {
		this.client = client;
	}

	@Override
	public Response execute(Request request) throws IOException {
		// With no request there is nothing to generate the Response from, so a plain one carries
		// the status.
		if (request == null) {
			Response response = new Response();
			response.setStatus(StringConstants.HTTPSERVICEMANAGER_STATUS_REQUEST_NULL);
			return response;
		}
		// The request picks the concrete Response type, so its own setResponse override decides
		// how the body is read below.
		Response response = request.generateResponse();
		String url = request.getUrl();
		if (url == null) {
			response.setStatus(StringConstants.HTTPSERVICEMANAGER_STATUS_REQUEST_URL_NULL);
			return response;
		}
		HttpUriRequest method;
		try {
			// The HttpPost, HttpHead and HttpGet constructors parse the URL and throw
			// IllegalArgumentException when it is malformed. The catch below turns that into the
			// invalid-URL status.
			switch (request.getHttpAction()) {
			case POST:
				if (request.getRequest() == null) {
					response.setStatus(StringConstants.HTTPSERVICEMANAGER_STATUS_REQUEST_BODY_NULL);
					return response;
				}
				HttpPost post = new HttpPost(url);
				try {
					// StringEntity throws if the charset is unsupported, so a body that cannot be
					// sent as UTF-8 ends the call here.
					post.setEntity(new StringEntity(request.getRequest(), "UTF-8"));
				} catch (Exception e) {
					response.setStatus(StringConstants.HTTPSERVICEMANAGER_STATUS_REQUEST_BODY_CANNOT_CONVERT_UTF8);
					return response;
				}
				post.setHeader("Content-Type", "application/json");
				post.setHeader("Accept", "application/json");
				method = post;
				break;
			case HEAD:
				method = new HttpHead(url);
				break;
			// Any action other than POST or HEAD is sent as a GET.
			default:
				method = new HttpGet(url);
				break;
			}
		} catch (IllegalArgumentException e) {
			response.setStatus(StringConstants.HTTPSERVICEMANAGER_STATUS_REQUEST_URL_INVALID);
			return response;
		}

		HttpResponse httpResponse = client.execute(method);
		HttpEntity entity = httpResponse.getEntity();
		response.setStatusCode(httpResponse.getStatusLine().getStatusCode());
		response.setUrl(url);
		// A HEAD reply, for example, has no entity, so the Response gets null.
		response.setResponse(entity != null ? entity.getContent() : null);
		// Success means only that the exchange happened. A 500 reply still ends here, with 500 in
		// the status code.
		response.setStatus(StringConstants.HTTPSERVICEMANAGER_STATUS_SUCCESS);
		return response;
	}

	/**
	 * Shuts the client's connections down; the manager is not used again afterwards.
	 */
	@Override
	public void release() {
		client.getConnectionManager().shutdown();
	}
}
