package com.w3i.offerwall.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * A vertically scrolling view group whose content is scrolled by dragging and flinging between
 * {@link #scrollTop} and {@link #scrollBottom}. When a load-more view is added, pulling past the
 * end reveals its arrow; releasing further than {@link #pullToRefreshTreshold}, or tapping the
 * "Load more" part, calls the load-more listener. Subclasses measure and lay out the children.
 */
public abstract class PullToLoadMoreView extends ViewGroup {

	/** Set when the children must be measured again on the next measure pass. */
	protected boolean				remeasureChildren		= true;

	/** Set when the load-more view must be measured again on the next measure pass. */
	protected boolean				remeasureLoadMore		= false;

	/** Set when the scroll position must be clamped again after the next layout. */
	protected boolean				checkScrollPosition		= false;

	/** Scroll range of the content, set by the subclass when laying out. */
	protected int					scrollTop				= 0;
	protected int					scrollBottom			= 0;

	/** How far past {@link #scrollBottom} a pull must go to load more. */
	protected int					pullToRefreshTreshold	= 0;

	/** The load-more view, null until first added. */
	protected LoadMoreView			loadMore				= null;

	private View.OnClickListener	loadMoreListener		= null;
	private Scroller				scroller;
	private VelocityTracker			velocityTracker			= null;
	private int						touchSlop;
	private int						minFlingVelocity;
	private float					lastY;
	private boolean					dragging				= false;

	public PullToLoadMoreView(Context context) {
		super(context);
		init(context);
	}

	public PullToLoadMoreView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToLoadMoreView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * The touch slop and the minimum fling velocity come from the device configuration, already
	 * scaled to pixels.
	 */
	private void init(Context context) {
		scroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
	}

	/**
	 * Shows the load-more view as the last child; the listener is called with the load-more view
	 * when the user asks for more.
	 */
	public void addLoadMore(View.OnClickListener listener) {
		// Each call replaces the listener. The view itself is created only once and reused after
		// removeLoadMore().
		loadMoreListener = listener;
		if (loadMore == null) {
			loadMore = new LoadMoreView(getContext());
			loadMore.visiblePart.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					fireLoadMore();
				}
			});
		}
		loadMore.setVisibility(View.VISIBLE);
		remeasureLoadMore = true;
		// The view is added only when it is not already a child, because adding it twice would
		// throw.
		if (loadMore.getParent() != this) {
			addView(loadMore);
		}
	}

	/**
	 * Takes the load-more view out of the children.
	 */
	public void removeLoadMore() {
		if (loadMore != null) {
			// The view is hidden as well as removed, so loadMoreShown() is false even if it were
			// still attached.
			loadMore.setVisibility(View.GONE);
			removeView(loadMore);
		}
	}

	/**
	 * Releases the listener and the load-more view.
	 */
	public void release() {
		scroller.forceFinished(true);
		removeLoadMore();
		// After release, addLoadMore() builds a new view.
		loadMore = null;
		loadMoreListener = null;
	}

	/**
	 * Scrolls to the given position, animated over the given duration unless immediate.
	 */
	void scrollSmoothTo(int y, int durationMs, boolean immediate) {
		// A running animation or fling is stopped first, so it does not fight the new target.
		scroller.forceFinished(true);
		if (immediate) {
			scrollTo(0, y);
		}
		else {
			// startScroll takes the distance from the current position, not the target. For
			// example, from 100 to 400 the distance is 300.
			scroller.startScroll(0, getScrollY(), 0, y - getScrollY(), durationMs);
			postInvalidate();
		}
	}

	@Override
	public void computeScroll() {
		// While the scroller runs, each frame moves to its position and asks for the next frame.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	private boolean loadMoreShown() {
		// The view only counts as shown while it is a visible child of this view.
		return loadMore != null && loadMore.getParent() == this && loadMore.getVisibility() == View.VISIBLE;
	}

	private void fireLoadMore() {
		if (loadMoreListener != null && loadMoreShown()) {
			loadMoreListener.onClick(loadMore);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getY();
				// A touch that lands during a fling is taken over at once, so the finger stops the
				// content.
				dragging = !scroller.isFinished();
				scroller.forceFinished(true);
				break;
			case MotionEvent.ACTION_MOVE:
				// Moves within the touch slop go to the children as taps. Beyond it, the view
				// takes over the drag.
				if (Math.abs(ev.getY() - lastY) > touchSlop) {
					dragging = true;
					lastY = ev.getY();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				dragging = false;
				break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				scroller.forceFinished(true);
				lastY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Without load-more, the content stops at scrollBottom. With it, the content may
				// be pulled up to one view height further. For example, with scrollBottom 1200 and
				// height 800 the limit is 2000.
				int limit = scrollBottom + (loadMoreShown() ? getHeight() : 0);
				// A finger moving up (y falling) scrolls further down the content.
				int y = getScrollY() + (int) (lastY - ev.getY());
				scrollTo(0, Math.max(scrollTop, Math.min(y, limit)));
				lastY = ev.getY();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// The velocity is measured in pixels per second.
				velocityTracker.computeCurrentVelocity(1000);
				int velocity = (int) velocityTracker.getYVelocity();
				// The tracker goes back to its pool; a new one is obtained on the next touch.
				velocityTracker.recycle();
				velocityTracker = null;
				dragging = false;
				onRelease(velocity);
				break;
		}
		return true;
	}

	/** Loads more when pulled far enough, then flings or bounces back into the scroll range. */
	private void onRelease(int velocity) {
		// When the content was pulled past the end, it always bounces back over 300 ms, loading
		// more first if the pull passed the threshold.
		if (getScrollY() > scrollBottom) {
			if (getScrollY() - scrollBottom > pullToRefreshTreshold) {
				fireLoadMore();
			}
			scrollSmoothTo(scrollBottom, 300, false);
		}
		else if (Math.abs(velocity) > minFlingVelocity) {
			// The velocity is negated because the scroll position moves opposite to the finger.
			// The fling stays within scrollTop..scrollBottom.
			scroller.fling(0, getScrollY(), 0, -velocity, 0, 0, scrollTop, scrollBottom);
			postInvalidate();
		}
	}

	/**
	 * The view shown after the last child: a "Load more" part that shows at the end of the
	 * content and, below it, the arrow that shows when the content is pulled past its end.
	 */
	static class LoadMoreView extends LinearLayout {

		/** The part shown at the end of the content. */
		View	visiblePart;

		/** The part shown only when the content is pulled past its end. */
		View	arrowContainer;

		LoadMoreView(Context context) {
			super(context);
			setOrientation(VERTICAL);

			visiblePart = label(context, "Load more", 16);
			// Padding makes the "Load more" part a taller tap target.
			visiblePart.setPadding(0, 20, 0, 20);

			LinearLayout arrow = new LinearLayout(context);
			arrow.setOrientation(VERTICAL);
			arrow.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
			arrow.addView(label(context, "\u2191", 24));
			arrow.addView(label(context, "Release to load more", 14));
			arrowContainer = arrow;

			addView(visiblePart, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			addView(arrowContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}

		private static TextView label(Context context, String text, int size) {
			TextView label = new TextView(context);
			label.setText(text);
			label.setTextSize(size);
			label.setTextColor(Color.DKGRAY);
			label.setGravity(Gravity.CENTER);
			return label;
		}
	}
}
