package com.w3i.offerwall.manager;

import com.w3i.offerwall.enums.SortOrder;

/**
 * Download window of the offer list with the sort order the user picked.
 */
public class OfferDownloadParams extends DownloadParams {

	private final SortOrder sortOrder;

	public OfferDownloadParams(int start, int stop, SortOrder sortOrder) {
		super(start, stop);
		this.sortOrder = sortOrder;
	}

	public int getSortColumn() {
		// sortOrder must not be null; it is read only here.
		return sortOrder.getSortOrderValue();
	}

	/** The sort direction sent to the server, the same as the history list's. */
	public int getSortOrder() {
		// This is 1 whatever the sort column is.
		return 1;
	}
}
