package com.w3i.offerwall.ui;

import android.content.res.Configuration;
import android.util.DisplayMetrics;

/**
 * Size of the device screen: pixels, density, orientation and the diagonal in inches.
 */
public class DeviceScreenSize {

	private final int		widthPixels;
	private final int		heightPixels;
	private final float		density;
	private final float		diagonalInches;
	private final int		orientation;

	/**
	 * @param metrics The display metrics of the screen.
	 * @param orientation The orientation of the screen, one of the {@link Configuration} ORIENTATION values.
	 */
	public DeviceScreenSize(DisplayMetrics metrics, int orientation) {
		widthPixels = metrics.widthPixels;
		heightPixels = metrics.heightPixels;
		density = metrics.density;
		// The diagonal comes from the physical width and height in inches. For example, 480x800 px
		// at 240 dpi on both axes gives hypot(2, 3.33), about 3.89".
		diagonalInches = (float) Math.hypot(widthPixels / metrics.xdpi, heightPixels / metrics.ydpi);
		this.orientation = orientation;
	}

	public float getDiagonalInches() {
		return diagonalInches;
	}

	public int getWidthPixels() {
		return widthPixels;
	}

	public int getHeightPixels() {
		return heightPixels;
	}

	public float getDensity() {
		return density;
	}

	public int getOrientation() {
		return orientation;
	}
}
