/*
 * A banner WebView that stays hidden until its content is marked loaded. While loaded is false,
 * the setVisibility override forces GONE, so no caller can show the banner early. setLoaded and
 * loadUrl set the flag. destroy also removes the view from the parent given to setParent.
 */
package com.w3i.offerwall.maap;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.w3i.offerwall.enums.W3iSDKResult;

public class NonIncentedBanner extends MAAPWebView {
	public final static int ID_BANNER = 324243;
	
	// until content is loaded the banner stays hidden
	private boolean loaded;
	private ViewGroup parent;
	
	public NonIncentedBanner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public NonIncentedBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public NonIncentedBanner(Context context) {
		super(context);
		init();
	}
	
	private void init() {
		type = W3iSDKResult.TYPE_NON_INCENTED_BANNER;
		// loaded is still false at this point, so the override hides the view no matter what is
		// passed.
		setVisibility(GONE);
		loaded = false;
		setId(ID_BANNER);
	}
	
	/**
	 * For example, setLoaded(false) marks the banner loaded but hides it, and a later
	 * setVisibility(VISIBLE) then shows it.
	 */
	public void setLoaded(boolean show) {
		loaded = true;
		if (show) {
			setVisibility(VISIBLE);
		}
		else {
			setVisibility(GONE);
		}
	}
	
	@Override
	public void loadUrl(String url) {
		// The flag must be set before setVisibility, or the override would force GONE.
		loaded = true;
		setVisibility(VISIBLE);
		super.loadUrl(url);
	}
	
	@Override
	public void setVisibility(int visibility) {
		if (loaded) {
			super.setVisibility(visibility);
		}
		else {
			super.setVisibility(GONE);
		}
	}
	
	public void setParent(ViewGroup parent) {
		this.parent = parent;
	}

	@Override
	public void destroy() {
		// The view is detached from its parent before the WebView is torn down, and the reference
		// is dropped so a second destroy does not remove it again.
		if (parent != null) {
			parent.removeView(this);
			parent = null;
		}
		super.destroy();
	}
}
