/*
 * Prefixes a base, taken from the w3i.server.url system property or a default, onto paths lacking
 * it.
 */
package com.w3i.common;

public final class ServerConfig {
	private static String serverUrl = null;

	public static final String applyConfiguration(String url) {
		String urltoApply = serverUrl;
		if (urltoApply == null) {
			urltoApply = System.getProperty("w3i.server.url", "https://api.w3i.com/");
		}

		// A null url throws NullPointerException here.
		if (!url.startsWith(urltoApply)) {
			url = urltoApply + url;
		}

		return url;
	}

}
