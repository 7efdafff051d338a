package com.w3i.offerwall.business;

/**
 * No fields, so any reply body parses to an empty object.
 */
public class EndSessionResponseData {
	// Note: Currently there are no fields in the response. But you can add them
	// in future if needed
}
