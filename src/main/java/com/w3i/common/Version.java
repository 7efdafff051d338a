/*
 * Constant version strings for advertiser and publisher, plus an opaque BUGFIX string.
 */
package com.w3i.common;

public class Version {
	public static final String ADVERTISER = "3.2.2";

	public static final String PUBLISHER = "3.2.2";

	public static final String BUGFIX = "f77b4726-b37f-4e73-adc0-308925fade82";
}
