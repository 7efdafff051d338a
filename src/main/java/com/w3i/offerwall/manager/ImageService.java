package com.w3i.offerwall.manager;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

/**
 * Loads the SDK's bundled images by file name, from the app's assets or else the classpath.
 */
public class ImageService {

	public ImageService() {
	}

	/** The image as a drawable, or null when it is not bundled. */
	public Drawable getDrawableImage(Context context, String name) {
		InputStream in = null;
		try {
			// Assets are tried first. Any failure to open there falls back to the classpath, with
			// the name taken from its root.
			try {
				in = context.getAssets().open(name);
			} catch (Exception e) {
				in = ImageService.class.getResourceAsStream("/" + name);
			}
			// The stream is read here, before the finally block closes it.
			return in == null ? null : Drawable.createFromStream(in, name);
		} finally {
			// A failing close is ignored; the drawable has already been built.
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
				// nothing to do
			}
		}
	}
}
