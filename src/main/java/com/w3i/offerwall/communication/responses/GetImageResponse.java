package com.w3i.offerwall.communication.responses;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.w3i.common.Log;
import com.w3i.common.Response;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reply of the GetImage request: the body is decoded into a bitmap instead of a string.
 */
public class GetImageResponse extends Response {

	private Bitmap bitmap;

	public GetImageResponse() {
		// Set so that the body is not read as a string.
		setResponseType(TYPE.OTHER);
	}

	/** Closes the stream once decoded, which hands the connection back to the client. */
	@Override
	public void setResponse(InputStream inputStream) {
		if (inputStream == null) {
			// No body leaves the bitmap null.
			return;
		}
		try {
			// decodeStream returns null for data it cannot decode, so getBitmap may return null.
			bitmap = BitmapFactory.decodeStream(inputStream);
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
				// A failed close is only logged; the decoded bitmap is kept.
				Log.w("GetImageResponse: " + e);
			}
		}
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
