package com.w3i.offerwall.interfaces;

import android.graphics.drawable.Drawable;

/**
 * Custom ProgressBar interface for this SDK.
 * 
 */
public interface ICustomProgressBar {
	/**
	 * Sets the image that represents the progress.
	 * 
	 * @param d The drawable to set as the progress image.
	 */
	void setProgressDrawable(Drawable d);
	
	/**
	 * Sets the image that represents the buffer.
	 * 
	 * @param d The drawable to set as the buffer image.
	 */
	void setBufferDrawable(Drawable d);
	
	/**
	 * Sets the image as background.
	 * 
	 * @param d The drawable to set as the background.
	 */
	void setBackgroundDrawable(Drawable d);
	
	/**
	 * Sets the image as an empty bar.
	 * 
	 * @param d The drawable to set as an empty bar.
	 */
	void setEmptyDrawable(Drawable d);
	
	/**
	 * Sets the image as ticks in the background.
	 * 
	 * @param d The drawable containing ticks.
	 */
	void setTickDrawable(Drawable d);
	
	/**
	 * Sets the position of the progress on the progress bar.
	 * 
	 * @param progress The position of progress.
	 */
	void setProgress(float progress);
	
	/**
	 * Sets the position of the progress bar.
	 * 
	 * @param position The position of the progress bar.
	 */
	void setPosition(int position);

	/**
	 * Sets the position of the buffer in the progress bar.
	 * 
	 * @param progress The position of the buffer.
	 */
	void setBufferProgress(float progress);
	
	/**
	 * Sets the position of the buffer in the progress bar.
	 * 
	 * @param position The position of the buffer.
	 */
	void setBufferPosition(int position);
	
	/**
	 * Get the position of the last progress.
	 * 
	 * @return The position of the progress.
	 */
	int getCurrentPosition();
	
	/**
	 * Get the position of the last buffer.
	 * 
	 * @return The position of the buffer.
	 */
	int getBufferedPosition();
	
	/**
	 * Get the Max value for this progress bar.
	 * 
	 * @return The max value for this progress bar.
	 */
	int getMax();
	
	/**
	 * Set the Max value for this progress bar.
	 * 
	 * @param max
	 *            {@link int}
	 */
	void setMax(int max);
}
