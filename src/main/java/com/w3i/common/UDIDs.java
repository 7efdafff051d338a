package com.w3i.common;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

/**
 * The device ids sent with a request; Gson writes them as an array of {"Type":code,"Value":id}
 * (codes in JsonRequestConstants.UDIDs).
 */
public class UDIDs extends ArrayList<UDIDs.UDID> {
	private static final long serialVersionUID = 1L;

	/**
	 * Adds the id under the given type code; a null id is left out.
	 */
	public void add(String type, String value) {
		// A missing id adds no entry, so the array never holds a null Value.
		if (value != null) {
			add(new UDID(type, value));
		}
	}

	/**
	 * Gson writes only the two fields, under the names Type and Value.
	 */
	public static class UDID {
		@SerializedName("Type")
		private String type;

		@SerializedName("Value")
		private String value;

		public UDID(String type, String value) {
			this.type = type;
			this.value = value;
		}
	}
}
