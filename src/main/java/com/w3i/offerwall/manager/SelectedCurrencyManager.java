package com.w3i.offerwall.manager;

/**
 * The currency the user picked in the offerwall, as an index into each offer's currencies.
 */
public class SelectedCurrencyManager {

	private static SelectedCurrencyManager instance = null;

	/**
	 * 0 is each offer's first currency.
	 */
	private int selectedCurrencyIndex = 0;

	private SelectedCurrencyManager() {
	}

	public static synchronized SelectedCurrencyManager getInstance() {
		if (instance == null) {
			instance = new SelectedCurrencyManager();
		}
		return instance;
	}

	public int getSelectedCurrencyIndex() {
		return selectedCurrencyIndex;
	}

	public void setSelectedCurrencyIndex(int index) {
		selectedCurrencyIndex = index;
	}

	/** Forgets the selection; the next getInstance() starts at the first currency. */
	public void release() {
		// Only the static reference is dropped. A caller still holding this object keeps seeing
		// its index.
		instance = null;
	}
}
