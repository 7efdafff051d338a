package com.w3i.offerwall.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import com.w3i.offerwall.Constants;

/**
 * Layout parameters of the main view of a screen: the whole screen on phones, a centred
 * 480x640 dip (7") or 600x800 dip (10") window on tablets, turned in landscape.
 */
public class MainLayoutParams extends RelativeLayout.LayoutParams {

	public MainLayoutParams(Context context, DeviceScreenSize screenSize) {
		super(MATCH_PARENT, MATCH_PARENT);
		addRule(RelativeLayout.CENTER_IN_PARENT);

		int width = 0, height = 0;
		// A diagonal over 8.5" gets the 10" window and one over 5.5" gets the 7" window. Smaller
		// screens keep MATCH_PARENT over the whole screen.
		if (screenSize.getDiagonalInches() > 8.5f) {
			width = Constants.WIDTH_10_INCH;
			height = Constants.HEIGHT_10_INCH;
		}
		else if (screenSize.getDiagonalInches() > 5.5f) {
			width = Constants.WIDTH_7_INCH;
			height = Constants.HEIGHT_7_INCH;
		}
		if (width > 0) {
			// the orientation is read now, as the screen size may be older than a rotation
			if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				int swap = width;
				width = height;
				height = swap;
			}
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			// The window size is converted from dip to pixels and never exceeds the screen. For
			// example, 480 dip at density 2 is 960 px, capped at the screen width in pixels.
			this.width = Math.min(Math.round(width * metrics.density), metrics.widthPixels);
			this.height = Math.min(Math.round(height * metrics.density), metrics.heightPixels);
		}
	}
}
