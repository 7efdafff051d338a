/*
 * Lays out offer rows as a scrollable list or grid on top of PullToLoadMoreView, filling itself
 * from the OfferManager singleton. loadOffersFromOfferManager adds one OfferwallRow per cached
 * offer, plus a load-more view when more exist, while layout requests are suppressed, then lays
 * out once. onMeasure derives the number of offers per row and the row size from the parent size,
 * and onLayout places rows left to right, wrapping after offersPerRow, and sets the scroll range.
 * A scroll requested while a layout is pending is stored and performed at the end of the next
 * onLayout. Clicking a row records the selected offer, opens its description or saves the click,
 * then fires the offerwall close listener.
 */
package com.w3i.offerwall.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.w3i.common.Log;
import com.w3i.common.OnTaskCompletedListener;
import com.w3i.offerwall.business.OfferBasic;
import com.w3i.offerwall.communication.ServerRequestManager;
import com.w3i.offerwall.enums.W3iSDKResult;
import com.w3i.offerwall.interfaces.IOfferContainer;
import com.w3i.offerwall.manager.ActivityManager;
import com.w3i.offerwall.manager.OfferClickManager;
import com.w3i.offerwall.manager.OfferManager;
import com.w3i.offerwall.manager.SelectedCurrencyManager;

public class OfferwallOfferListV2 extends PullToLoadMoreView implements IOfferContainer
{
    /**
     * Corner radius in dip, converted to pixels in init.
     */
    private static final int OFFER_BACKGROUND_ROUND_EDGE_RADIUS = 10;
    private ShapeDrawable offerBackground;
    /**
     * These hold pixels converted from the dip sizes in OfferwallLayout.
     */
    private int offerWidthDip;
    private int offerHeightDip;
    /**
     * Twice the base height; upper clamp for grid rows.
     */
    private int offerHeightMaxDip;
    private static final int OFFER_MARGIN = 8;
    /**
     * Gap between offers in pixels; half of it pads the outer left and top edges in onLayout.
     */
    private int offersMargin;

	/**
	 * While true, requestLayout is swallowed so adding many rows triggers no layout per row.
	 */
	protected boolean loadingOffers = false;
    
    /**
     * Last measured parent size; starting at 0 makes the first non-zero measure compute offer
     * dimensions.
     */
    private int oldParentHeight = 0;    
    private int oldParentWidth = 0;
    /**
     * Pending scroll target set when a layout is outstanding, consumed at the end of onLayout.
     */
    private View offerToScrollTo = null;
    private boolean gridView = false;
    /**
     * Set by calculateOfferDimention; used as exact measure sizes and as layout widths.
     */
    private int offerItemCalculatedHeight;
    private int offerRowCalculatedWidth;
    private int offersPerRow;

    private DeviceScreenSize screenSize;

	
    public OfferwallOfferListV2(Context context) 
    {
        super(context);
        init();
    }
    
    public OfferwallOfferListV2(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
        init();
    }

    public OfferwallOfferListV2(Context context, AttributeSet attrs, int defStyle) 
    {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Only constructor that sets screenSize; the others pass null to every OfferwallRow.
     */
    public OfferwallOfferListV2(Context context, DeviceScreenSize screenSize)
    {
        super(context);
        this.screenSize = screenSize;
        init();
    }

    private void init()
	{
        offerWidthDip = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, OfferwallLayout.OFFER_WIDTH,
                    getContext().getResources().getDisplayMetrics());
    	
    	offerHeightDip = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, OfferwallLayout.OFFER_HEIGHT,
                    		getContext().getResources().getDisplayMetrics());
    	offerHeightMaxDip = offerHeightDip * 2;    	
    	
        offersMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, OFFER_MARGIN,
                    getContext().getResources().getDisplayMetrics());           

    	// A ViewGroup skips its own drawing by default; this turns drawing back on.
    	setWillNotDraw(false);
    	int roundEdge = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, OFFER_BACKGROUND_ROUND_EDGE_RADIUS,
                    getContext().getResources().getDisplayMetrics());

        // Eight values are x/y radius pairs for the four corners, each x one pixel smaller than
        // its y.
        float[] outerRadii = {roundEdge - 1, roundEdge, roundEdge - 1, roundEdge, roundEdge - 1, roundEdge, roundEdge - 1, roundEdge};
        RoundRectShape rect = new RoundRectShape(outerRadii, null, null);
        // One drawable is shared as the background of every row.
        offerBackground = new CustomShapeDrawable(rect, Color.GRAY); // gray border
        offerBackground.setShaderFactory(new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {
            	// White at the top fading to light gray at two-thirds of the height, mirrored past
            	// it; for a 120 px row gray is reached at 80 px.
            	int gradientY = height * 2 /3;
                return new LinearGradient(0, 0, 0, gradientY, Color.WHITE,  Color.LTGRAY, Shader.TileMode.MIRROR);
            }
         });

	}    
    
    /**
     * Shape drawable that additionally draws a stroke around its shape.
     */
    public class CustomShapeDrawable extends ShapeDrawable {
        private final Paint strokePaint;

        /**
         * The shape is filled by the normal paint, then outlined with a 1 px antialiased stroke in
         * the given colour.
         */
        public CustomShapeDrawable(Shape s, int stroke) {
            super(s);
            strokePaint = new Paint();
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(1f);
            strokePaint.setColor(stroke);
            strokePaint.setAntiAlias(true);
        }

        @Override
        protected void onDraw(Shape shape, Canvas canvas, Paint paint) {
            super.onDraw(shape, canvas, paint);
            shape.draw(canvas, strokePaint);
        }
    }

    private View.OnClickListener onOfferClick = new View.OnClickListener()
    {
        @Override
        public synchronized void onClick(View v)
        {
            if (v instanceof OfferwallRow)
            {
            	if (OfferClickManager.isClickDisabled())
            		return;
            
            	OfferClickManager.disableClick();
                OfferBasic offerBasic = ((OfferwallRow)v).getOffer();
                if(offerBasic != null)
                {
                	OfferManager.getInstance().setSelectedOffer(offerBasic);
                	// The offer records the currently selected currency index before it is handed
                	// on.
                	offerBasic.setSelectedCurrencyIndex(SelectedCurrencyManager.getInstance().getSelectedCurrencyIndex());
                	// A non-blank conversion message opens the description screen; otherwise the
                	// click is saved directly, and the dialog calls around it are empty in this
                	// class.
                	if (offerBasic.getFullConversionActionMessage() != null && offerBasic.getFullConversionActionMessage().trim().length() > 0)
                	{
                    	new ActivityManager().startOfferDescriptionActivity (getContext(), offerBasic, W3iSDKResult.TYPE_INCENTED_NATIVE_OFFERWALL);
                    	OfferClickManager.enableClick();
                	}
                	else
                	{
                        showProgressDialog();
                		ServerRequestManager.getInstance().saveOfferClick(getContext(), offerBasic, W3iSDKResult.TYPE_INCENTED_NATIVE_OFFERWALL, new OnTaskCompletedListener() {
	                      @Override
	                      public void onTaskCompleted(String result) {
	                          dismissProgressDialog();
	                      }
	                  });
                	}
                		
                	// Fired in both branches whenever the row holds an offer.
                	OfferwallLayout.fireOnCloseOfferwallListener();  
                }
            }
        }
    };
	
	/**
	 * prioritize is ignored; the offer is looked up by its OfferManager index.
	 */
	@Override
	public void addOffer(int offerIndex, boolean prioritize)
	{
        addOffer(OfferManager.getInstance().get(offerIndex));
	}
	
	
	public void addOffer(OfferBasic offer) {
	    OfferwallRow row = new OfferwallRow(getContext(), screenSize);

	    row.setOfferData(offer);
	    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	    row.setLayoutParams(params);
	    row.setBackgroundDrawable(offerBackground);// set border around the row
	    row.setOnClickListener(onOfferClick);
	    // Makes the next onMeasure give every row, including this one, its exact size.
	    remeasureChildren = true;
	    // addView requests a layout, which requestLayout drops while loadingOffers is set.
	    addView(row);
	}

        
    @Override
    public void loadOffersFromOfferManager(View.OnClickListener loadMoreListener) 
    {
    	try
    	{
	        // With no cached offers nothing is added, but the flag is still reset and one layout
	        // requested.
	        if (OfferManager.getInstance().size() > 0) {
	        	loadingOffers = true;	 
	        	for (OfferBasic offer : OfferManager.getInstance().getItems())
	        		addOffer(offer);
	        	
	            if (OfferManager.getInstance().hasMore()) {
	               // The load-more view is added after all rows, so onMeasure can treat the last
	               // child as it.
	               addLoadMore(loadMoreListener);
	            }
	        }
    	}
        catch (Exception ex)
        {
            Log.e("Exception caught while loading offers in the offerwall", ex);
        }    	
    	// Reset outside the try so an exception cannot leave layout suppressed.
    	loadingOffers = false;
        this.requestLayout(); // single layout pass after all offers are added
    }
    
    @Override
    public void requestLayout()
    {
    	if (!loadingOffers)
        	super.requestLayout();    	
    }

    @Override
    public void addLoadMore(OnClickListener listener) {
        super.addLoadMore(listener);
    }

    @Override
    public void removeLoadMore() {
        super.removeLoadMore();
    }
    
    @Override
    public void release() {
        clear();        
        super.release();
    }
    
    @Override
    public void clear() {
        // Each row is released before removeAllViews, which also detaches the load-more view, and
        // the load-more view is then hidden.
        if (getChildCount() > 0) {
            remeasureChildren = true;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child instanceof OfferwallRow) {
                    ((OfferwallRow)child).release();
                }
            }
            removeAllViews();

            if (loadMore != null) {
                loadMore.setVisibility(View.GONE);
            }
            
        }
    }

    @Override
    public void scrollToOffer(int offerIndex) {
        // Rows are added in OfferManager order, so the child at the same index is checked first;
        // otherwise a linear search matches by identity, and nothing happens when no row holds the
        // offer.
        OfferBasic offer = OfferManager.getInstance().get(offerIndex);

        View targetOffer = null;

        if (getChildCount() > offerIndex) {
            View v = getChildAt(offerIndex);
            if (v instanceof OfferwallRow && ((OfferwallRow)v).getOffer() == offer) {
                targetOffer = v;
            }
        }
        
        if (targetOffer == null) {           
                        
            for (int i = 0; i < getChildCount(); i++) {
                View v = getChildAt(i);
                if (v instanceof OfferwallRow && ((OfferwallRow)v).getOffer() == offer) {
                    targetOffer = v;
                    break;
                }
            }
            
            if (targetOffer == null) {
                return;
            }
        }
        
        // defer scrolling until the pending layout has positioned the offer
        if (isLayoutRequested()) {
            // Row positions are stale until the pending layout runs, so the target is kept and
            // onLayout scrolls to it.
            offerToScrollTo = targetOffer;
        }
        else {
            scrollToOffer(targetOffer);
        }
    }
    
    private boolean scrollToOffer(View offer) {
        if (offer != null) {
            offerToScrollTo = null;
            // Half a margin above the row, capped at scrollBottom; e.g. top 500 and margin 12 give
            // 494, cut to 400 if scrollBottom is 400.
            int scrollToPosition = Math.min(offer.getTop() - offersMargin / 2, scrollBottom);
            scrollSmoothTo(scrollToPosition, 1500, false);
            return true;
        }
        return false;
    }

	@Override
	public void showProgressDialog() {
		
	}

	@Override
	public void dismissProgressDialog() {
		
	}   
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
    	// Half a margin pads the left and top edges, with 4dp more on top.
    	final int FREE_SPACE = offersMargin / 2;
    	int offerLeft = FREE_SPACE;
    	final int OFFERLIST_MARGIN_PIXELS = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
				getContext().getResources().getDisplayMetrics());
    	int offerTop = FREE_SPACE + OFFERLIST_MARGIN_PIXELS;
    	int currentChildOnThisRow = 0;
    	int offerRight, offerBottom;
        boolean loadMoreAttached = false;
        int absoluteBottom = 0;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            
            if (child instanceof OfferwallRow) {

            	// With width 1200 and row width 588 in a two-per-row grid, rows span 6 to 594 and
            	// 606 to 1194.
            	offerRight = offerLeft + offerRowCalculatedWidth;
            	offerBottom = offerTop + child.getMeasuredHeight();            	
                child.layout(offerLeft, offerTop, offerRight, offerBottom);
                offerLeft = offerRight + offersMargin;
                currentChildOnThisRow++;
                
                // absoluteBottom tracks the lowest bottom so far, so the next row starts below the
                // tallest item of this one.
                if (offerBottom > absoluteBottom)
                	absoluteBottom = offerBottom;
                
                if (currentChildOnThisRow >= offersPerRow)
                {
                	currentChildOnThisRow = 0;
                	offerTop = absoluteBottom + offersMargin;
                	offerLeft =  FREE_SPACE;
                	
                }
                
                
            }else if (child == loadMore) {
                loadMoreAttached = true;
            }
        }
        
        
        // Half a margin of padding under the last row.
        absoluteBottom += FREE_SPACE;
        if (loadMoreAttached && loadMore != null) {
            loadMore.setVisibility(View.VISIBLE);
            // Only the visible part of the load-more view adds to the content height; its layout
            // extends two view heights further down so pulling reveals it.
            int loadMoreVisibleHeight = loadMore.visiblePart.getMeasuredHeight();

            absoluteBottom += loadMoreVisibleHeight;
            // At least one pixel past the view height, so scrollBottom is at least 1 and the list
            // can always be pulled when load more is present.
            absoluteBottom = Math.max(absoluteBottom, getMeasuredHeight()) + 1;
            int loadMoreTop = absoluteBottom - loadMoreVisibleHeight;
            loadMore.layout(0, loadMoreTop, getMeasuredWidth(), loadMoreTop + loadMoreVisibleHeight + getMeasuredHeight() * 2);
        }

        scrollTop = 0;
        // Never negative, so short content does not scroll.
        scrollBottom = Math.max(absoluteBottom - getMeasuredHeight(), scrollTop);
        
	    // Consumes a pending target; does nothing when it is null.
	    scrollToOffer(offerToScrollTo);
	    // After a size change the current scroll is clamped into the new range once.
	    if (checkScrollPosition) {
	        if (getScrollY() > scrollBottom) {
	            scrollTo(0, scrollBottom);
	        } else if (getScrollY() < scrollTop) {
	            scrollTo(0, scrollTop);
	        }
	        checkScrollPosition = false;
	    }    	
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
    {
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);

        // Always takes the full parent size, whatever the spec mode.
        setMeasuredDimension(parentWidth, parentHeight);
        if (oldParentHeight != parentHeight || oldParentWidth !=  parentWidth )
        {
	        calculateOfferDimention(parentWidth, parentHeight);
	        // Pull threshold is half the view height.
	        pullToRefreshTreshold = parentHeight / 2;
	        // A width change can change offers per row, and in grid mode a height change changes the
	        // row height, so rows must be remeasured and the scroll position clamped again.
	        if (parentWidth != oldParentWidth || gridView) {
	            checkScrollPosition = true;
	            remeasureChildren = true;
	            
	        }
	        oldParentHeight = parentHeight;
	        oldParentWidth = parentWidth;
	        
        }
        boolean loadMoreAttached = false;
        if ((remeasureLoadMore || remeasureChildren) && loadMore != null) {
            if (loadMore.getVisibility() == View.VISIBLE) {
                // The arrow area gets twice the parent height and the view is measured with an
                // unbounded height.
                loadMore.arrowContainer.setMinimumHeight(parentHeight * 2);
                measureChild(loadMore, widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE, MeasureSpec.AT_MOST));
                loadMoreAttached = true;
            }
        }
        
        int stop;
        
	        
        if(remeasureChildren && getChildCount() > 0)
        {
           // the load-more view is the last child and was measured above
           stop = getChildCount() - (loadMoreAttached ? 1 : 0);

            if (remeasureChildren)
            {
                remeasureChildren = false;
                for (int i = 0; i < stop; i++)
                {
                    View child = getChildAt(i);
                    measureChild(child, MeasureSpec.makeMeasureSpec(offerRowCalculatedWidth, MeasureSpec.EXACTLY),
                    					MeasureSpec.makeMeasureSpec(offerItemCalculatedHeight, MeasureSpec.EXACTLY ));
                }
            }
        }
      
    }
    
    private void calculateOfferDimention(int parentWidth, int parentHeight)
	{
		// E.g. width 1200, row 525 px and margin 12 give 1200/537 = 2 per row, but list mode or a
		// too-narrow width forces 1.
		offersPerRow = (parentWidth / (offerWidthDip + offersMargin));
		if (offersPerRow <= 0 || !gridView)		
			offersPerRow = 1;
		


        // Margins are removed first, then the rest is split: (1200 - 24) / 2 = 588.
        offerRowCalculatedWidth =  (parentWidth - offersMargin * offersPerRow) / offersPerRow;
		if (gridView)
		{
			// grid items scale with the parent height, clamped between the base and the maximum offer height
			offerItemCalculatedHeight = Math.min(offerHeightMaxDip, Math.max(offerHeightDip, parentHeight / 6 ));
		}
		else
			offerItemCalculatedHeight = offerHeightDip;
		
	}    
    
    @Override
    public int getOffersPerScreen(int parentWidth, int parentHeight)
    {

    	calculateOfferDimention(parentWidth,  parentHeight);
    	// Also updates the fields onMeasure and onLayout use; e.g. 900 / (150 + 12) = 5 rows times
    	// 2 = 10, and the result is never below 10.
    	int rows =  parentHeight / (offerItemCalculatedHeight + offersMargin );
    	
    	return Math.max( offersPerRow * rows, 10 );
    	    		
    }

    @Override
    public void showInGrid(boolean showInGrid)
    	{
    	// Takes effect at the next calculateOfferDimention, which getOffersPerScreen runs before
    	// each fetch.
    	gridView = showInGrid;    		
    	}

    @Override
    public boolean isGridView() {
    	
    	return gridView;
    }

    
}
