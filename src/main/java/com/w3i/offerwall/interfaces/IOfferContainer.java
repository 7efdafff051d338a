package com.w3i.offerwall.interfaces;

import android.view.View;

/**
 * Offer Container interface. Defines the basic structure for this container.
 */
public interface IOfferContainer {
	/**
	 * Add an offer to the container.
	 * 
	 * @param arrayPosition - Array position to obtain the offer from.
	 */
	void addOffer(int arrayPosition, boolean prioritize);

	/**
	 * Remove all offers from the container.
	 * Remove also internal references to offers.
	 */
	void clear();
	
	/**
	 * Release stored resources.
	 */
	void release();


	/**
	 * Show offers in a GridView.
	 * 
	 * @param grid
	 *            {@link boolean} Show the offers in a Grid View represented by
	 *            true of a List View represented by false.
	 */
	void showInGrid(boolean grid);

	/**
	 * Get the number of offers per screen for the given layout size.
	 * 
	 * @param layoutWidth
	 *            {@link int}
	 * @param layoutHeight
	 *            {@link int}
	 * @return {@link int}
	 */
	int getOffersPerScreen(int layoutWidth, int layoutHeight);

	/**
	 * Load offers from the offer manager.
	 * 
	 * @param listener
	 *            {@link View.OnClickListener} Click Listener for loading more offers
	 *            buttons.
	 */
	void loadOffersFromOfferManager(View.OnClickListener listener);
	
	/**
	 * Show Progress Dialog.
	 */
	void showProgressDialog();

	/**
	 * Dismiss Progress Dialog.
	 */
	void dismissProgressDialog();
	
	/**
	 * Add Load More View.
	 */
	void addLoadMore(View.OnClickListener listener);
	
	/**
	 * Remove Load More View if exists.
	 */
	void removeLoadMore();
	
	/**
	 * Returns true if the view is set to grid.
	 * Otherwise returns false.
	 * 
	 * @return {@link boolean}
	 */
	boolean isGridView();
	
	/**
	 * Scroll to offer position.
	 * 
	 * @param position
	 *            {@link int} The position to scroll to.
	 */
	void scrollToOffer(final int position);
}
