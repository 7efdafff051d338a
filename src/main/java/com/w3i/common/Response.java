/*
 * Carries an HTTP call's outcome: the status code and text, the URL, and the body read from an
 * InputStream into one string when the type is STRING.
 */
package com.w3i.common;

import java.io.InputStream;
import java.util.Scanner;

public class Response {
	private String response;
	private String url;
	private int statusCode;
	private String status;

	private TYPE responseType = TYPE.STRING;

	public Response() {
		status = "Unknown";
	}

	/**
	 * The responseType field initialiser has already run, so within this constructor the type is
	 * STRING and the stream is read here. The status is the value given, not "Unknown".
	 */
	public Response(int statusCode, String status, InputStream inputStream) {
		super();
		this.statusCode = statusCode;
		this.status = status;
		setResponse(inputStream);
	}

	public String getResponse() {
		return response;
	}

	private String convertInputStreamToString(InputStream inputStream) {
		if (inputStream == null) {
			return null;
		}

		String str = "";
		Scanner sc = new Scanner(inputStream);

        // Lines are joined with no separator, so "a\nb\n" becomes "ab". Because hasNext looks for
        // a token, trailing lines holding only whitespace are dropped.
        while( sc.hasNext() ) {
            str +=sc.nextLine();
        }

        // Closing the Scanner also closes the stream passed in.
        sc.close();

		return str;
	}

	public void setResponse(InputStream inputStream) {
		// For OTHER the stream is not read and the response keeps its earlier value.
		if (responseType == TYPE.STRING) {
			response = convertInputStreamToString(inputStream);
		}
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	protected void setResponseType(TYPE responseType) {
		this.responseType = responseType;
	}

	protected TYPE getResponseType() {
		return responseType;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public enum TYPE {
		STRING, OTHER
	}

}
