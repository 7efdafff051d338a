package com.w3i.offerwall.manager;

import android.view.View;
import android.view.ViewGroup;

import com.w3i.offerwall.business.OfferBasic;
import com.w3i.offerwall.custom.views.Banner;

/**
 * Singleton class for managing the banner life cycle.
 */
public class BannerManager {
	
	/**
	 * Singleton object.
	 */
	private static BannerManager instance;
	
	/**
	 * Container for the banner.
	 */
	private ViewGroup parent;
	
	/**
	 * Banner object.
	 */
	private Banner banner;

	/**
	 * Private constructor.
	 */
	private BannerManager() {
		// The constructor registers itself, so checkInstance can discard the new object and still
		// have the instance set.
		instance = this;
	}
	
	/**
	 * Checks if the instance has not been initialized and does so in case not.
	 */
	private static void checkInstance() {
		// Lazy creation with no locking; callers are expected to stay on the UI thread.
		if (instance == null)
			new BannerManager();
	}
	
	/**
	 * Creates a new banner and adds it to a parent group.
	 * @param parent the container for the banner.
	 * @param layoutParams parameters to be used by the banner in the group.
	 * @return banner object.
	 */
	public static Banner createBanner(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
		// An index of -1 always appends the banner at the end of the parent.
		return createBanner(parent, layoutParams, -1);
	}
	
	/**
	 * Creates a new banner and adds it to a parent group at some index.
	 * @param parent the container for the banner.
	 * @param layoutParams parameters to be used by the banner in the group.
	 * @param index to add the banner.
	 * @return banner object.
	 */
	public static Banner createBanner(ViewGroup parent, ViewGroup.LayoutParams layoutParams, int index) {
		checkInstance();
		instance.createBannerInstance(parent, layoutParams, index);
		return instance.banner;
	}
	
	/**
	 * Create the banner.
	 * @param parent the container for the banner.
	 * @param layoutParams parameters to be used by the banner in the group.
	 * @param index to add the banner.
	 */
	private void createBannerInstance(ViewGroup parent, ViewGroup.LayoutParams layoutParams, int index) {
		// Only one banner is tracked, so any earlier one is removed from its parent and released
		// before the new one replaces it.
		if (this.banner != null) {
			if (this.parent != null)
				this.parent.removeView(this.banner);
			this.banner.release();
		}
		
		this.parent = parent;
		
		this.banner = new Banner(parent.getContext());
		// The banner starts hidden until content is set and the caller shows it.
		this.banner.setVisibility(Banner.GONE);

		if (layoutParams != null)
			this.banner.setLayoutParams(layoutParams);

		// An out-of-range index, including one equal to the child count, falls back to appending.
		if (index >= 0 && index < parent.getChildCount())
			parent.addView(this.banner, index);
		else
			parent.addView(this.banner);
	}
	
	/**
	 * Sets layout params to the banner.
	 * @param layoutParams to be set.
	 */
	private void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
		if (layoutParams != null && banner != null)
			banner.setLayoutParams(layoutParams);
	}

	/**
	 * Sets layout params to the banner.
	 * @param layoutParams to be set.
	 */
	public static void setBannerLayoutParams(ViewGroup.LayoutParams layoutParams) {
		checkInstance();
		instance.setLayoutParams(layoutParams);
	}
	
	/**
	 * Uses offer to request banner content image.
	 * @param w3iOfferBasic basic information to request image
	 */
	public static void setBannerOffer(OfferBasic w3iOfferBasic) {
		checkInstance();
		
		// Before createBanner these setters create the singleton but do nothing to any banner.
		if (instance.banner != null)
			instance.banner.setOffer(w3iOfferBasic);
	}
	
	/**
	 * Sets banner click listener to tell client when banners has been clicked.
	 * @param listener to be applied.
	 */
	public static void setBannerOnClickListener(View.OnClickListener listener) {
		checkInstance();
		
		if (instance.banner != null)
			instance.banner.setOnClickListener(listener);
	}
	
	/**
	 * Releases all resources.
	 */
	public static void release() {
		// Release never creates an instance, so calling it twice or before any banner is harmless.
		if (instance != null)
			instance.releaseInstance();
	}
	
	/**
	 * Releases all resources used.
	 */
	private void releaseInstance() {
		if (banner != null) {
			// The view is detached before release so the parent does not keep drawing a released
			// banner.
			if (parent != null) {
				parent.removeView(banner);
				parent = null;
			}
			
			banner.release();
			banner = null;
		}
		
		// Clearing the instance lets the next call start over with an empty manager.
		instance = null;
	}

	/**
	 * Sets banner visibility.
	 * @param visibility constant value.
	 */
	public static void setBannerVisibility(int visibility) {
		checkInstance();

		if (instance.banner != null)
			instance.banner.setVisibility(visibility);
	}
}
