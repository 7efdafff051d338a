package com.w3i.offerwall.interfaces;

import android.view.View;

/**
 * Custom interface for VideoView.
 */
public interface ICustomVideoView {

	/**
	 * Set the video source for this VideoView.
	 * 
	 * @param videoPath
	 *            - The video path.
	 */
	void setVideoSource(String videoPath);

	/**
	 * Starts the playback of the video file specified trough {@link ICustomVideoView#setVideoSource(String)}.
	 */
	void start();
	
	/**
	 * Stops the current video playback.
	 */
	void stopPlayback();
	
	/**
	 * Checks if the VideoView is playing.
	 * 
	 * @return True if it's playing or False if it isn't playing.
	 */
	boolean isPlaying();

	/**
	 * Gets the total time of the Video.
	 * 
	 * @return The total time of the video.
	 */
	int getDuration();
	
	/**
	 * Get the current position of the VideoView.
	 * 
	 * @return The current position of the video.
	 */
	int getCurrentPosition();
	
	/**
	 * Set the position in which the video will start.
	 * 
	 * @param msec - The position to start the video in ms.
	 */
	void seekTo(int msec);
	
	/**
	 * Sets the event to be called upon close of the VideoView.
	 * 
	 * @param listener - The click listener event.
	 */
	void setOnCloseListener(View.OnClickListener listener);
	
	/**
	 * Release all used resources.
	 */
	void release();
}
