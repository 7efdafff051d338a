package com.w3i.offerwall.listeners;

/**
 * Interface use to notify when the bitmap of the interstitial has been downloaded. 
 */
 public interface OnInterstitialDownloadComplete{
		
	 /**
	  * Fired when the download of the bitmap of the interstitial finishes.
	  * 
	  * @param isSuccessful A <code>boolean</code> flag that indicates if the operation was successfully or not.
	  */
		void downloadComplete(boolean isSuccessful);
		 
}
