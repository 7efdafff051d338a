/*
 * Base class for one server call. It holds the URL, the request body text, a request type string,
 * the HTTP method and an optional listener, while subclasses supply generateRequest,
 * generateResponse and shouldExecute.
 */
package com.w3i.common;

import org.apache.http.client.HttpClient;

public abstract class Request {

	private String url;
	private String request;
	private HTTP_ACTION httpAction;
	private String requestType;

	private OnRequestCompletedListener listener = null;
	private HttpClient httpClient = null;
	private Integer actionType = null;

	/**
	 * When set, this shared client is returned for every Request, so setHttpClient then has no
	 * effect on getHttpClient.
	 */
	public static HttpClient defaultClient = null;

	/**
	 * Leaves every field null; a subclass fills them through the protected setters.
	 */
	public Request() {
	}

	public Request(String url, String request, String requestType, HTTP_ACTION httpAction) {
		this.url = url;
		this.request = request;
		this.requestType = requestType;
		setHttpAction(httpAction);
	}

	public abstract void generateRequest();

	public abstract Response generateResponse();

	public HttpClient getHttpClient() {
		if (Request.defaultClient != null) {
			return Request.defaultClient;
		} else {
			return httpClient;
		}
	}

	public void setHttpClient(HttpClient httpClient) {
		this.httpClient = httpClient;
	}

	public String getRequest() {
		return request;
	}

	protected void setRequest(String request) {
		this.request = request;
	}

	public String getUrl() {
		return url;
	}

	protected void setUrl(String url) {
		this.url = url;
	}

	public String getRequestType() {
		return requestType;
	}

	protected void setRequestType(String requestType) {
		this.requestType = requestType;
	}

	public HTTP_ACTION getHttpAction() {
		return httpAction;
	}

	protected void setHttpAction(HTTP_ACTION httpAction) {
		this.httpAction = httpAction;
	}

	public void setListener(OnRequestCompletedListener listener) {
		this.listener = listener;
	}

	/**
	 * Does nothing when no listener has been set.
	 */
	public void executeListener(boolean success, Response response) {
		if (listener != null) {
			listener.requestCompleted(success, response);
		}
	}

	/**
	 * Both hooks are empty here, and subclasses override them as needed.
	 */
	public void preExecute() {

	}

	public void postExecute() {

	}

	public void setActionType(Integer actionType) {
		this.actionType = actionType;
	}

	public Integer getActionType() {
		return actionType;
	}

	public abstract boolean shouldExecute();

	public enum HTTP_ACTION {
		GET, POST, HEAD, INVALID
	}

}
