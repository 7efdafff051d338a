/*
 * Response type handed back for the click request; it adds nothing to its base class.
 */
package com.w3i.offerwall.maap;

import com.w3i.common.Response;

public class MAAPSaveOfferClickResponse extends Response {
	
}
