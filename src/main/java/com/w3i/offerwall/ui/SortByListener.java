package com.w3i.offerwall.ui;

/**
 * Listens for the selections made on the {@link SortingBar}.
 */
public interface SortByListener {

	/**
	 * Called after the user picked a sort order.
	 * 
	 * @param index The index of the picked order in {@link com.w3i.offerwall.enums.SortOrder#values()}.
	 */
	void onSortSelectionChange(int index);

	/**
	 * Called after the user picked a currency.
	 * 
	 * @param index The index of the picked currency in the offers' currency list.
	 */
	void onCurrencyChange(int index);
}
