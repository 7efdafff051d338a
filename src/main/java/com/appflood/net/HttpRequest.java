/*
 * Sends one HTTP request on a thread of its own and reports the outcome through an optional
 * callback. The constructor encodes both parameter maps once: query params are appended to the URL
 * and post params kept as a form body. run writes that body only when it is non-empty, reads a 2xx
 * reply into response, then calls onSuccess if a reply text was read and onError otherwise. The
 * callback is read only when run ends on the worker thread, so it should be set before start.
 */
package com.appflood.net;

import com.appflood.util.Utils2;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * One HTTP request on its own thread: the query parameters go onto the URL, the post parameters
 * into a form body (a GET when there are none). The callback, if set, hears the outcome on that
 * thread.
 */
public class HttpRequest implements Runnable {

	public interface Callback {
		void onSuccess(HttpRequest request);

		/** @param code the HTTP status, or -1 when no answer came */
		void onError(int code);
	}

	public final String url;
	public Callback callback;
	/**
	 * Encoded post body; an empty string when there were no post params, which makes run send a
	 * plain GET.
	 */
	private final String form;
	/**
	 * Written by run on the worker thread; stays null unless a 2xx reply was read to its end.
	 */
	private String response;

	public HttpRequest(String url, Map<String, ?> postParams) {
		this(url, null, postParams);
	}

	public HttpRequest(String url, Map<String, ?> queryParams, Map<String, ?> postParams) {
		String query = encode(queryParams);
		this.url = query.length() == 0 ? url : url + (url.indexOf('?') < 0 ? "?" : "&") + query;
		this.form = encode(postParams);
	}

	public void start() {
		new Thread(this, "AppFlood-http").start();
	}

	public String getResponse() {
		return response;
	}

	@Override
	public void run() {
		int code = -1;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Turning on output switches the connection to POST, so an empty form leaves the
			// default GET.
			if (form.length() > 0) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(form.getBytes("UTF-8"));
				out.close();
			}
			// A non-2xx status leaves response null, so the callback gets onError with that
			// status.
			code = conn.getResponseCode();
			if (code >= 200 && code < 300) {
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) != -1) {
					body.write(buffer, 0, n);
				}
				in.close();
				// A 2xx reply with an empty body gives "", not null, so it still counts as
				// success.
				response = body.toString("UTF-8");
			}
			conn.disconnect();
		} catch (Exception e) {
			Utils2.logError(e, "request failed: " + url);
			code = -1;
		}
		if (callback != null) {
			if (response != null) {
				callback.onSuccess(this);
			} else {
				callback.onError(code);
			}
		}
	}

	/**
	 * Joins entries as key=value pairs separated by '&', both sides UTF-8 URL-encoded (a space
	 * becomes '+'), in the map's iteration order; a null value becomes "null" through
	 * String.valueOf, and a null map gives "".
	 */
	private static String encode(Map<String, ?> params) {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			try {
				for (Map.Entry<String, ?> e : params.entrySet()) {
					if (sb.length() > 0) {
						sb.append('&');
					}
					sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
				}
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
		return sb.toString();
	}
}
