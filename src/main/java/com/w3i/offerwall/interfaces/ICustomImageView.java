package com.w3i.offerwall.interfaces;

/**
 * Custom ImageView inteface. Abstract the call to the internet load.
 */
public interface ICustomImageView {
	/**
	 * Load remote file into imageview.
	 * 
	 * @param stringUrl
	 *            The URL to download the file from.
	 */
	public abstract void setImageFromInternet(String stringUrl);

	/**
	 * Release stored resources.
	 */
	public abstract void release();
}
