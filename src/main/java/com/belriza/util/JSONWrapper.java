/*
 * Wraps an org.json object so that lookups return null instead of throwing JSONException. Each
 * getter that takes a default falls back to that default when the key is missing or its value
 * can't be converted. getObject wraps nested objects the same way, so chained lookups keep the
 * null-on-failure behaviour.
 */
package com.belriza.util;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONWrapper {
	private JSONObject mObject;
	
	public JSONWrapper(JSONObject jobj) {
		mObject=jobj;
	}
	
	public String getString(String name) {
		String value=null;
		try {
			value=mObject.getString(name);
		} catch (JSONException e) {
		}
		return value;
	}

	/**
	 * Checks has() first so an absent key yields null without going through the exception; a
	 * present value that isn't a boolean also yields null.
	 */
	public Boolean getBoolean(String name) {
		Boolean value=null;
		if (mObject.has(name)) {
			try {
				value=mObject.getBoolean(name);
			} catch (JSONException e) {
			}
		} 
		return value;
	}

	/**
	 * Example: for {"a":"x"}, getBoolean("a", true) returns true because the conversion fails.
	 */
	public boolean getBoolean(String name, boolean defValue) {
		Boolean value=getBoolean(name);
		return (value==null?defValue:value);
	}
	
	public Long getLong(String name) {
		Long value=null;

		if (mObject.has(name)) {
			try {
				value=mObject.getLong(name);
			} catch (JSONException e) {
			}
		} 
		return value;
	}

	public long getLong(String name, long defValue) {
		Long value=getLong(name);
		return (value==null?defValue:value);
	}
	
	public Integer getInt(String name) {
		Integer value=null;
		if (mObject.has(name)) {
			try {
				value=mObject.getInt(name);
			} catch (JSONException e) {
			}
		} 
		return value;
	}

	public int getInt(String name, int defValue) {
		Integer value=getInt(name);
		return (value==null?defValue:value);
	}
	
	/**
	 * Returns null when the key is missing or its value isn't an object.
	 */
	public JSONWrapper getObject(String name) {
		JSONWrapper objWrap=null;
		try {
			JSONObject jobj=mObject.getJSONObject(name);
			if (jobj!=null)
				objWrap=new JSONWrapper(jobj);
		} catch (JSONException e) {
		}
		return objWrap;
	}

	public JSONArray getJSONArray(String name) {
		JSONArray array=null;
		try {
			array=mObject.getJSONArray(name);
		} catch (JSONException e) {
		}
		return array;
	}
	
	public Iterator<String> keys() {
		return mObject.keys();
	}

}
