package com.w3i.offerwall.interfaces;

import android.graphics.Bitmap;

/**
 * Implementation for Memory Cache Manager.
 * 
 */
public interface IImageCacheManager {
	
	/**
	 * Add an image to this cache.
	 * 
	 * @param url
	 *            {@link String} The url of the file to be stored into memory.
	 * @param bmp
	 *            {@link Bitmap} The bitmap file to be stored into memory.
	 */
	public void add(String url, Bitmap bmp);

	/**
	 * Get an image from this cache.
	 * 
	 * @param url
	 *            {@link String} The url related with the bitmap stored.
	 * @return {@link Bitmap} The bitmap stored for the associated URL.
	 */
	public Bitmap get(String url);

	/**
	 * Removes all the images from this cache.
	 */
	public void clear();
	
	/**
	 * Release stored resources.
	 */
	public void release();

}
