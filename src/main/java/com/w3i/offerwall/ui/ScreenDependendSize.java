package com.w3i.offerwall.ui;

/**
 * A size in dip given for four screen classes (up to 4", up to 5.5", up to 8.5" and larger);
 * {@link #setScreensizes} picks the one of the device and stores it in pixels in {@link #size}.
 */
public class ScreenDependendSize {

	/** Upper diagonal limits, in inches, of the first three screen classes. */
	private static final float[]	DIAGONAL_LIMITS	= { 4f, 5.5f, 8.5f };

	private final int[]				sizes;

	/** The size in pixels for the current screen (set by {@link #setScreensizes}). */
	public int						size;

	public ScreenDependendSize(int small, int normal, int large, int xlarge) {
		sizes = new int[] { small, normal, large, xlarge };
		// Until setScreensizes runs, size holds the small value unscaled, as dip rather than
		// pixels.
		size = small;
	}

	/**
	 * Sets the {@link #size} of every given size for the screen.
	 */
	public static void setScreensizes(DeviceScreenSize screenSize, ScreenDependendSize... dependendSizes) {
		int index = 0;
		// The limits are inclusive at the lower end. For example, a 5.0" screen gives index 1
		// (normal), and exactly 4.0" also counts as normal.
		while (index < DIAGONAL_LIMITS.length && screenSize.getDiagonalInches() >= DIAGONAL_LIMITS[index]) {
			index++;
		}
		for (ScreenDependendSize s : dependendSizes) {
			// For example, 10 dip at density 1.5 gives 15 px.
			s.size = Math.round(s.sizes[index] * screenSize.getDensity());
		}
	}
}
