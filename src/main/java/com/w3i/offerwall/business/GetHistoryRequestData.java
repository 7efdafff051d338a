/*
 * Carries a paged, sorted request for offer history. Gson writes a Session object and four
 * integers at the top level of the JSON, unlike GetQualifiedOffersRequestData, which nests the
 * same four keys inside an inner object.
 */
package com.w3i.offerwall.business;

import com.google.gson.annotations.SerializedName;

public class GetHistoryRequestData {

	@SerializedName("Session")
	private Session session;

	public Session getSession() {
		return session;
	}

	public void setSession(Session session) {
		this.session = session;
	}

	/**
	 * All four paging and sort fields are Integer wrappers, so any left unset stay null rather
	 * than zero.
	 */
	@SerializedName("OfferIndexStart")
	private Integer offerIndexStart;

	public Integer getOfferIndexStart() {
		return offerIndexStart;
	}

	public void setOfferIndexStart(Integer offerIndexStart) {
		this.offerIndexStart = offerIndexStart;
	}

	@SerializedName("OfferIndexStop")
	private Integer offerIndexStop;

	public Integer getOfferIndexStop() {
		return offerIndexStop;
	}

	public void setOfferIndexStop(Integer offerIndexStop) {
		this.offerIndexStop = offerIndexStop;
	}

	@SerializedName("SortColumn")
	private Integer sortColumn;

	public Integer getSortColumn() {
		return sortColumn;
	}

	public void setSortColumn(Integer sortColumn) {
		this.sortColumn = sortColumn;
	}

	@SerializedName("SortDirection")
	private Integer sortDirection;

	public Integer getSortDirection() {
		return sortDirection;
	}

	public void setSortDirection(Integer sortDirection) {
		this.sortDirection = sortDirection;
	}
}
