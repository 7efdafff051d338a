package com.w3i.offerwall.maap;

import android.view.View;

/**
 * Events fired about the banner creation.
 */
public interface BannerCreated {

	/**
	 * Fired when the banner is created.
	 * 
	 * @param view the created banner
	 */
	void bannerCreated(View view);
	
}
