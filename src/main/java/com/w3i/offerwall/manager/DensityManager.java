package com.w3i.offerwall.manager;

import android.content.Context;
import android.util.TypedValue;

import com.w3i.offerwall.ui.DeviceScreenSize;

/**
 * Screen measures for laying out the offerwall.
 */
public class DensityManager {

	private DensityManager() {
	}

	public static DeviceScreenSize getDeviceScreenSize(Context context) {
		return new DeviceScreenSize(context.getResources().getDisplayMetrics(), context.getResources().getConfiguration().orientation);
	}

	/** The given density-independent pixels in pixels of this screen. */
	public static int getDIP(Context context, int dip) {
		// The result is rounded to the nearest pixel. For example, 10 dip at density 1.5 gives 15
		// px, and at density 1.33 gives 13.3, so 13.
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics()));
	}
}
