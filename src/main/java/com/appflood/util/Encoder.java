package com.appflood.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Encoding of the event payload sent to the event URL: Base64 (no line breaks) of the text's
 * UTF-8 bytes. The server reverses it the same way.
 */
public final class Encoder {

	public static String encode(String text) {
		try {
			// NO_WRAP keeps the result on one line; for example, "hi" gives "aGk=".
			return Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
