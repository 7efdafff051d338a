package com.belriza.util;

import android.view.View;
import android.view.animation.RotateAnimation;

public class RotationUtils {
	
	/**
	 * Corrects only by one full turn: 400 becomes 40, but 800 becomes 440 and -400 becomes -40.
	 */
	public static int normalizeDegrees(int degrees) {
		if (degrees >= 360) {
			degrees -= 360;
		} else if (degrees < 0) {
			degrees += 360;
		}
		return degrees;
	}

	/**
	 * Only exact right angles count, so 450 is not landscape unless it is normalized first.
	 */
	public static boolean isLandscape(int degrees) {
		return degrees == 90 || degrees == 270;
	}
	
	/** Applies a fixed rotation around the center of the given view. */
	public static boolean applyRotation(View view, int degrees) {
		boolean rotated = true;
		/*
		 *  Return true if any rotation was applied.
		 */
		degrees = normalizeDegrees(degrees);
		if (degrees == 0) {
			rotated = false;
		} else {
			// Start and end angles are equal, so with zero duration the view simply sits at that
			// fixed angle around its centre.
			RotateAnimation rAnimation = new RotateAnimation(degrees,
					degrees, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f);

			rAnimation.setDuration(0);
			// Setting fillAfter to true forces the animation to persist
			rAnimation.setFillAfter(true);
			rAnimation.setRepeatCount(0);
			view.setAnimation(rAnimation);
		}
		return rotated;
	}
}
