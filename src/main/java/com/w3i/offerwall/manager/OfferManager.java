package com.w3i.offerwall.manager;

import com.w3i.offerwall.business.OfferBasic;
import com.w3i.offerwall.enums.SortOrder;

/**
 * The offers of the offerwall, downloaded page by page, and the offer the user picked last.
 */
public class OfferManager extends ItemManager<OfferBasic> {

	private static OfferManager instance = null;

	private OfferBasic selectedOffer = null;

	private OfferManager() {
		// Pages of 20: the first window is 0 to 19, the next 20 to 39.
		setBatchSize(20);
	}

	public static synchronized OfferManager getInstance() {
		if (instance == null) {
			instance = new OfferManager();
		}
		return instance;
	}

	public OfferDownloadParams getDownloadParams(SortOrder sortOrder) {
		DownloadParams params = getDownloadParams();
		// Same window as the base class, with the sort order added.
		return new OfferDownloadParams(params.getStart(), params.getStop(), sortOrder);
	}

	public void setSelectedOffer(OfferBasic offer) {
		selectedOffer = offer;
	}
}
