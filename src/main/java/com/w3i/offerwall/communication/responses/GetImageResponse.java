package com.w3i.offerwall.communication.responses;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.w3i.common.Response;

import java.io.InputStream;

/**
 * Reply of the GetImage request: the body is decoded into a bitmap instead of a string.
 */
public class GetImageResponse extends Response {

	private Bitmap bitmap;

	public GetImageResponse() {
		setResponseType(TYPE.OTHER);
	}

	@Override
	public void setResponse(InputStream inputStream) {
		bitmap = inputStream == null ? null : BitmapFactory.decodeStream(inputStream);
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
