package com.w3i.offerwall.interfaces;

import android.widget.ImageView;

import com.w3i.offerwall.manager.ImageDownloadManager;

/**
 * Implementation for Downloader Manager.
 * 
 */
public interface IImageDownloader {
	
	/**
	 * Download and assign into an {@link ImageView} element
	 * a bitmap associated with the URL parameter.
	 * 
	 * @param imageView
	 *            {@link ImageView} The imageview to assign the bitmap.
	 * @param url
	 *            {@link String} The remote URL to download the bitmap.
	 */
	public void downloadBitmapToImageView(ImageView imageView, String url);

	/**
	 * Download and assign into an {@link ImageView} element
	 * a bitmap associated with the URL parameter.
	 * 
	 * @param imageView
	 *            {@link ImageView} The imageview to assign the bitmap.
	 * @param url
	 *            {@link String} The remote URL to download the bitmap.
	 * @param listener
	 *            {@link ImageDownloadManager.OnDownloadComplete} The listener to be called after
	 *            download and bind is performed.
	 */
	public void downloadBitmapToImageView(ImageView imageView, String url,
			ImageDownloadManager.OnDownloadComplete listener);
	
	/**
	 * Releases stored resources.
	 */
	public void release();
	
	/**
	 * Empty all downloads in queue for this download manager.
	 */
	public void clear();

}
