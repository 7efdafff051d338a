/*
 * Builds the offerwall screen as a relative layout that stacks a top bar, a sorting bar, an offer
 * list and a bottom bar, and drives loading through the shared OfferManager singleton. A fetch
 * starts from downloadOffers, a sort change or the list's load-more click, and each path ends in
 * getQualifiedOffers. That method sizes the batch from the list, asks ServerRequestManager for
 * offers, and on success calls refresh to rebuild the list from OfferManager and scroll to the
 * batch start. The showProgressDialog flag, set by the caller just before a fetch, decides whether
 * a progress dialog is shown; release dismisses it and drops every child view.
 */
package com.w3i.offerwall.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.w3i.advertiser.NetworkConnectionManager;
import com.w3i.common.Log;
import com.w3i.offerwall.communication.ServerRequestManager;
import com.w3i.offerwall.enums.SortOrder;
import com.w3i.offerwall.interfaces.IOfferContainer;
import com.w3i.offerwall.listeners.OnCloseOfferwall;
import com.w3i.offerwall.listeners.ProcessCompleteListener;
import com.w3i.offerwall.manager.DensityManager;
import com.w3i.offerwall.manager.DialogManager;
import com.w3i.offerwall.manager.OfferDownloadParams;
import com.w3i.offerwall.manager.OfferManager;
import com.w3i.offerwall.manager.SelectedCurrencyManager;

/**
 * Layout of offerwall on top of which the offers are added.
 * All parts of the offerwall are added to this layout.
 * Interacts with OfferManager to populate the Offerwall with the offers.
 *
 */
public class OfferwallLayout extends RelativeLayout {

    /**
     * View IDs that createViews assigns and setViewLayout uses as RelativeLayout anchors, so they
     * must stay distinct.
     */
    public static final int ID_SORTING_BAR = 13;
    public static final int ID_BOTTOM_BAR = 12;
    public static final int ID_OFFER_LIST = 11;
    public static final int ID_TOPBAR = 10;
    /**
     * Offer size in dip, read by OfferwallOfferListV2 and converted to pixels there.
     */
    public static final int OFFER_WIDTH = 350;
    public static final int OFFER_HEIGHT = 80;
    private OfferwallTopBar topBar = null;
    private OfferwallBottomBar bottomBar = null;
    private View offerViewGroup = null;
    private IOfferContainer offerContainer = null;
    private SortingBar sortingBar = null;
    private ProgressDialog progress = null;
    /**
     * True for explicit downloads; the load-more click sets it false so paging fetches run without
     * a blocking dialog.
     */
    private boolean showProgressDialog = true;
    /**
     * Static, so one listener serves every instance; the offer list fires it after an offer click.
     */
    private static OnCloseOfferwall onCloseOfferwall = null;
    private DeviceScreenSize screenSize;
    /**
     * Per-screen heights; init passes both to ScreenDependendSize.setScreensizes before
     * setViewLayout reads their size fields.
     */
    private ScreenDependendSize topbarHeight = new ScreenDependendSize( 40, 40, 40, 40);
    private ScreenDependendSize bottomBarHeight = new ScreenDependendSize(25,35,40,40);

 
    public OfferwallLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public OfferwallLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OfferwallLayout(Context context) {
        super(context);
    }

    /**
     * Only constructor that builds content; the others leave an empty layout with screenSize null.
     */
    public OfferwallLayout(Context context, DeviceScreenSize screenSize) {
        super(context);
        Log.d("OfferwallLayout: screen size = " + screenSize.getDiagonalInches());
        this.screenSize = screenSize;
        init(screenSize);
        createViews(context, screenSize);
        setViewLayout();
        setViewProperties();
    }

    private void init(DeviceScreenSize screenSize) {
        ScreenDependendSize.setScreensizes(screenSize, topbarHeight, bottomBarHeight);
    }

   
    /**
     * Children are drawn in add order, so the top bar and sorting bar, added after the list, paint
     * over it where the negative margins make them overlap.
     */
    private void createViews(Context context, DeviceScreenSize screenSize) {
        topBar = new OfferwallTopBar(context, screenSize);
        sortingBar = new SortingBar(context, sortByListener, screenSize);
        OfferwallOfferListV2 offerList = new OfferwallOfferListV2(context, screenSize);
        bottomBar = new OfferwallBottomBar(context, screenSize);
        offerContainer = offerList;
        offerViewGroup = offerList;
        topBar.setId(ID_TOPBAR);
        offerViewGroup.setId(ID_OFFER_LIST);
        bottomBar.setId(ID_BOTTOM_BAR);
        sortingBar.setId(ID_SORTING_BAR);
        addView(offerViewGroup);
        addView(sortingBar);
        addView(topBar);
        addView(bottomBar);

        // larger screens show the offers in a grid
        if (screenSize.getDiagonalInches() > 5.5f)
        {
            // A diagonal above 5.5 inches, such as a 7-inch tablet, switches the list to grid
            // mode.
            offerContainer.showInGrid(true);
        }


    }
    
	public void dismissProgressDialog() 
	{			
		// The null check makes repeated calls harmless.
		if (progress != null)
		{
			progress.dismiss();
			progress = null;
		}			
	}

    private void setViewLayout() 
    {

    	// 4dp in pixels, e.g. 6 px at density 1.5.
    	final int BOTTOM_MARGIN = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
				getContext().getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, topbarHeight.size);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // A negative bottom margin pulls the sorting bar, anchored BELOW the top bar, up by that
        // amount so the two overlap.
        params.bottomMargin = -BOTTOM_MARGIN;
        topBar.setLayoutParams(params);

        // The list sits between the sorting bar and the bottom bar; RelativeLayout resolves these
        // sibling IDs regardless of the order views were added.
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, ID_SORTING_BAR);
        params.addRule(RelativeLayout.ABOVE, ID_BOTTOM_BAR);
        offerViewGroup.setLayoutParams(params);

        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bottomBarHeight.size);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomBar.setLayoutParams(params);

    	final int SORTING_BAR_HEIGHT =DensityManager.getDIP(getContext(), 57);

        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SORTING_BAR_HEIGHT);
        params.addRule(RelativeLayout.BELOW, ID_TOPBAR);
        // Same overlap trick: the list, anchored BELOW the sorting bar, moves up by 4dp.
        params.bottomMargin=-BOTTOM_MARGIN;
        sortingBar.setLayoutParams(params);
    }
    
    private void setViewProperties() {
        setBackgroundColor(Color.WHITE);
    }

    public SortOrder getSortingOrder()
    {
        // Null when the layout was built without content or after release.
        return (sortingBar != null ? sortingBar.getSelectedSortOrder() : null);
    }

    /**
     * Add offers to this layout
     */
    public void addOffers() {
		try
		{
			// The load-more click fetches the next batch without a dialog and, unlike
			// downloadOffers, keeps the offers already cached in OfferManager.
			offerContainer.loadOffersFromOfferManager( new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					showProgressDialog = false;
                    getQualifiedOffers();
				}
			});
		}
		catch (Exception ex)
		{
			Log.d("OfferwallLayout: Unexpected exception caught in addOffers.");
			ex.printStackTrace();
		}	
    }
    
    /**
     * Rebuilds the list only from offers already held by OfferManager; no request is made.
     */
    public void refresh()
    {

    	
    	if (offerContainer != null)
    	{

    		offerContainer.clear();

    		addOffers();
    	}        
    }

    /**
     * Full reload: clears the OfferManager cache and the list, then fetches with a progress
     * dialog.
     */
    public void downloadOffers()
    {
        try
        {
            showProgressDialog = true;
            OfferManager.getInstance().clear();
            offerContainer.clear();
            getQualifiedOffers();

        }
        catch (Exception ex)
        {
            Log.e("OfferwallLayout: Unexpected exception caught in downloadOffers().", ex);
        }
    }

    
	private void getQualifiedOffers()
	{
		try
		{
			// Without a connection only the no-network dialog is shown and nothing is fetched.
			if (!NetworkConnectionManager.getInstance().isConnected())
				DialogManager.getInstance().showNoNetrowkConnectivityDialog(getContext());
			else
			{
				// The list returns how many offers fit the screen, never fewer than 10, and that
				// becomes the batch size.
				int newBatchSize = offerContainer.getOffersPerScreen(screenSize.getWidthPixels(), screenSize.getHeightPixels());
				OfferManager.getInstance().setBatchSize(newBatchSize);

				// Final so onSuccess can scroll to this request's start index.
				final OfferDownloadParams params = OfferManager.getInstance().getDownloadParams(sortingBar.getSelectedSortOrder());


				if (showProgressDialog)
					progress = DialogManager.getInstance().showProgressDialog(getContext());

				ServerRequestManager.getInstance().getQualifiedOffers(getContext(), params, new ProcessCompleteListener()
				{

					@Override
					public void onSuccess() {
						try
						{
							if (progress != null)
							{
								progress.dismiss();
								progress = null;
							}

							// refresh redraws every cached offer, then the list scrolls to the
							// first offer of the new batch.
							refresh();
							if (sortingBar != null)
								sortingBar.notifyCurrenciesChanged();
							offerContainer.scrollToOffer(params.getStart());
						}
						catch (Exception ex)
						{
							Log.d("OfferwallLayout: Unexpected exception caught in getQualifiedOffers() onSuccess().");
							ex.printStackTrace();
						}

					}

					@Override
					public void onFailure() {
						try
						{
							if (progress != null)
							{
								progress.dismiss();
								progress = null;
							}
						}
						catch (Exception ex)
						{
							Log.d("OfferwallLayout: Unexpected exception caught in getQualifiedOffers() onFailure().");
							ex.printStackTrace();
						}
					}
				});			
			}
		}
		catch (Exception ex)
		{
			Log.d("OfferwallLayout: Unexpected exception caught in getQualifiedOffers().");
			ex.printStackTrace();
		}			
	}

  
   
    /**
     * These setters check for null because the top bar is absent on the content-less constructors
     * and after release.
     */
    public void setHistoryListener(OnClickListener onHistoryClicked) {
        if (topBar != null)
            topBar.setHistoryListener(onHistoryClicked);
    }

    public void setRewardsListener(OnClickListener onRewardsClicked) {
        if (topBar != null)
            topBar.setRewardsListener(onRewardsClicked);
    }
    
    public void setCloseListener(OnClickListener onCloseClicked) {
        if (topBar != null)
            topBar.setCloseListener(onCloseClicked);
    }
    
    public void setHistorySelected() {
        if (topBar != null)
            topBar.setHistorySelected();
    }
    
    public void setRewardsSelected() {
        if (topBar != null)
            topBar.setRewardsSelected();
    }

    /**
     * offerViewGroup and offerContainer are the same list object, so both references are dropped
     * together.
     */
    public void release() {
    	try
    	{
	        if (topBar != null) {
	            topBar.release();
	            topBar = null;
	        }
	        if (offerContainer != null) {
                offerContainer.release();
	            offerContainer = null;
	            offerViewGroup = null;
	        }
	        if (sortingBar != null) {
	        	sortingBar.release();
	        	sortingBar = null;
	        }
                        
	        if (bottomBar != null) {
	            bottomBar.release();
	            bottomBar = null;
	        }
	        if (progress != null)
	        {
	        	progress.dismiss();
	        	progress = null;
	        }
	        removeAllViews();
    	}
		catch (Exception ex)
		{
			Log.d("OfferwallLayout: Exception caught while releasing.");
			ex.printStackTrace();
		}
    }
	
	/**
	 * Replaces any earlier listener for all instances.
	 */
	public static void setOnCloseOfferwallListener(OnCloseOfferwall listener) 
	{		
		onCloseOfferwall = listener;		
	}	
	
	public static void fireOnCloseOfferwallListener()
	{
		if (onCloseOfferwall != null)
			onCloseOfferwall.closeOfferwall();
	}
	 
	/**
	 * Field initializers run before the constructor body, so this listener already exists when
	 * createViews hands it to SortingBar.
	 */
	private SortByListener sortByListener = new SortByListener() {
        @Override
        public void onSortSelectionChange(int index) 
        {
        	try
        	{
         		// A new sort order discards cached offers and the list before refetching;
         		// showProgressDialog keeps whatever value it last had.
         		offerContainer.clear();
         		
         		OfferManager.getInstance().clear();
        		
        		getQualifiedOffers();
        	}
			catch (Exception ex)
			{
				Log.d("OfferwallLayout: Unexpected exception caught in sortByListener onSortSelectionChange.");
				ex.printStackTrace();
			}					
        }
        
        @Override
        public void onCurrencyChange(int index) 
        {
        	try
        	{
        		// A currency change only re-renders cached offers with the new index; no request
        		// is made.
        		SelectedCurrencyManager.getInstance().setSelectedCurrencyIndex(index);
        	
         		refresh();
        	}
			catch (Exception ex)
			{
				Log.d("OfferwallLayout: Unexpected exception caught in sortByListener onCurrencyChange.");
				ex.printStackTrace();
			}			
        }
    };
     
	

}
