package com.w3i.offerwall.custom.views;

import android.content.Context;
import android.widget.ImageView;

import com.w3i.offerwall.interfaces.ICustomImageView;
import com.w3i.offerwall.manager.ImageDownloadManager;

/**
 * ImageView that loads its image from a URL through the {@link ImageDownloadManager}.
 */
public class CustomImageView extends ImageView implements ICustomImageView {

	public CustomImageView(Context context) {
		super(context);
	}

	@Override
	public void setImageFromInternet(String stringUrl) {
		setImageFromInternet(stringUrl, null);
	}

	/**
	 * Loads the image; the listener, if any, hears when it is set.
	 */
	public void setImageFromInternet(String stringUrl, ImageDownloadManager.OnDownloadComplete listener) {
		// A null URL leaves the current image unchanged, and the listener is never called.
		if (stringUrl != null) {
			ImageDownloadManager.getInstance().downloadBitmapToImageView(this, stringUrl, listener);
		}
	}

	@Override
	public void release() {
		// Clears the drawable so this view no longer holds the bitmap.
		setImageDrawable(null);
	}
}
