/*
 * Builds the request body for qualified offers: a Session plus a nested object holding paging and
 * sort integers, serialized by Gson under the key GetQualifiedOffersInputs.
 * setGetQualifiedOffersInputs writes all four values into that inner object in one call. Two
 * getters read the start and stop index values back.
 */
package com.w3i.offerwall.business;

import com.google.gson.annotations.SerializedName;

public class GetQualifiedOffersRequestData {
	@SerializedName("Session")
	private Session session;

	public Session getSession() {
		return session;
	}

	public void setSession(Session session) {
		this.session = session;
	}

	@SerializedName("GetQualifiedOffersInputs")
	private GetQualifiedOffersInputs getQualifiedOffersInputs = new GetQualifiedOffersInputs();

	private class GetQualifiedOffersInputs {
		@SerializedName("OfferIndexStart")
		private Integer offerIndexStart;

		public void setOfferIndexStart(Integer offerIndexStart) {
			this.offerIndexStart = offerIndexStart;
		}

		@SerializedName("OfferIndexStop")
		private Integer offerIndexStop;

		public void setOfferIndexStop(Integer offerIndexStop) {
			this.offerIndexStop = offerIndexStop;
		}

		@SerializedName("SortColumn")
		private Integer sortColumn;

		public void setSortColumn(Integer sortColumn) {
			this.sortColumn = sortColumn;
		}

		@SerializedName("SortDirection")
		private Integer sortDirection;

		public void setSortDirection(Integer sortDirection) {
			this.sortDirection = sortDirection;
		}

		/**
		 * Two inputs are equal when all four values match, with null matching only null. For
		 * example, start 0, stop 20, column 1, direction 0 equals another input holding the same
		 * four values.
		 */
		@Override
		public boolean equals(Object obj){
			if (obj == null) {
				return false;
			} else if (obj instanceof GetQualifiedOffersInputs) {
				GetQualifiedOffersInputs inputs = (GetQualifiedOffersInputs) obj;
				return  compareIntegers(offerIndexStart, inputs.offerIndexStart)
						&& compareIntegers(offerIndexStop, inputs.offerIndexStop)
						&& compareIntegers(sortColumn, inputs.sortColumn)
						&& compareIntegers(sortDirection, inputs.sortDirection);
			} else {
				return false;
			}
		}

		private boolean compareIntegers(Integer one, Integer other) {
			return one == null?(other == null):one.equals(other);
		}
	}

	public void setGetQualifiedOffersInputs(int offerIndexStart, int offerIndexStop,
			int sortColumn, int sortDirection) {
		this.getQualifiedOffersInputs.setOfferIndexStart(offerIndexStart);
		this.getQualifiedOffersInputs.setOfferIndexStop(offerIndexStop);
		this.getQualifiedOffersInputs.setSortColumn(sortColumn);
		this.getQualifiedOffersInputs.setSortDirection(sortDirection);
	}

	/**
	 * Both index getters unbox an Integer, so calling either one before
	 * setGetQualifiedOffersInputs throws a NullPointerException.
	 */
	public int getOfferIndexStart() {
		return this.getQualifiedOffersInputs.offerIndexStart;
	}

	public int getOfferIndexStop() {
		return this.getQualifiedOffersInputs.offerIndexStop;
	}

}
