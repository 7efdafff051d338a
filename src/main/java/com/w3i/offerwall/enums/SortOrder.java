package com.w3i.offerwall.enums;

/**
 * Represents the sort order to be used to display results.
 */
public enum SortOrder {
	/**
	 * Bring offers from the server in the default order.
	 */
	DEFAULT(0) {
		// Display label only; the server gets the integer value, not this text.
		@Override
		public String toString() {
			return "Default";
		}
	},
	/**
	 * Bring offers from the server sorted by DisplayName.
	 */
	DISPLAY_NAME(1) {
		@Override
		public String toString() {
			return "Display Name";
		}
	},
	/**
	 * Bring offers from the server sorted by Purchase Price.
	 */
	PURCHASE_PRICE(2) {
		@Override
		public String toString() {
			return "Purchase Price";
		}
	},
	/**
	 * Bring offers from the server sorted by Device Payout.
	 */
	DEVICE_PAYOUT(3) {
		@Override
		public String toString() {
			return "Device Payout";
		}
	};

	/**
	 * The number sent to the server for this order. It is fixed per constant, so reordering the
	 * constants does not change what the server receives.
	 */
	private int value;

	private SortOrder(int value) {
		this.value = value;
	}

	/**
	 * Get the SortOrder value to be sent to the server.
	 * 
	 * @return {@link Integer} The SortOrder value.
	 */
	public int getSortOrderValue() {
		return this.value;
	}

}
