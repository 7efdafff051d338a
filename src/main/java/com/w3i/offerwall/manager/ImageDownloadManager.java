package com.w3i.offerwall.manager;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.w3i.common.OnRequestCompletedListener;
import com.w3i.common.Response;
import com.w3i.offerwall.communication.AsyncTaskManager;
import com.w3i.offerwall.communication.requests.GetImageRequest;
import com.w3i.offerwall.communication.responses.GetImageResponse;
import com.w3i.offerwall.interfaces.IImageDownloader;

import java.util.HashMap;
import java.util.Map;

/**
 * Puts images from the internet into image views. Images come from ImageCacheManager when held
 * there, otherwise through a GetImageRequest, and are cached once downloaded. A view gets only the
 * image it asked for last.
 */
public class ImageDownloadManager implements IImageDownloader {

	/** Told when an image view got its image (or could not). */
	public interface OnDownloadComplete {
		void downloadComplete(View imageView, boolean success);
	}

	private static ImageDownloadManager instance = null;

	/**
	 * Holds the last URL asked for by each view. A reply for any other URL is dropped, so a reused
	 * view never shows an older image. Views stay referenced here until their reply arrives or
	 * clear() runs.
	 */
	private final Map<ImageView, String> pending = new HashMap<ImageView, String>();

	private ImageDownloadManager() {
	}

	public static synchronized ImageDownloadManager getInstance() {
		if (instance == null) {
			instance = new ImageDownloadManager();
		}
		return instance;
	}

	public void downloadBitmapToImageView(ImageView imageView, String url) {
		downloadBitmapToImageView(imageView, url, null);
	}

	public void downloadBitmapToImageView(final ImageView imageView, final String url, final OnDownloadComplete listener) {
		Bitmap cached = ImageCacheManager.getInstance().get(url);
		if (cached != null) {
			// A cache hit supersedes an earlier download for this view, so that download's reply
			// must not overwrite the cached image.
			pending.remove(imageView);
			imageView.setImageBitmap(cached);
			if (listener != null) {
				listener.downloadComplete(imageView, true);
			}
			return;
		}
		// Replaces any earlier URL for this view. The earlier request still runs, but its reply is
		// ignored.
		pending.put(imageView, url);
		GetImageRequest request = new GetImageRequest(url);
		request.setListener(new OnRequestCompletedListener() {
			public void requestCompleted(boolean succeeded, Response response) {
				// Also taken after clear(), which drops every pending entry.
				if (!url.equals(pending.get(imageView))) {
					return;
				}
				pending.remove(imageView);
				// A failed request, a response of another type and a null bitmap all count as
				// failure. The view keeps what it shows.
				Bitmap bitmap = succeeded && response instanceof GetImageResponse ? ((GetImageResponse) response).getBitmap() : null;
				if (bitmap != null) {
					ImageCacheManager.getInstance().add(url, bitmap);
					imageView.setImageBitmap(bitmap);
				}
				if (listener != null) {
					listener.downloadComplete(imageView, bitmap != null);
				}
			}
		});
		AsyncTaskManager.getInstance().executeRequest(request);
	}

	/** Drops the downloads still on their way; their views keep what they show. */
	public void clear() {
		pending.clear();
	}

	public void release() {
		clear();
	}
}
