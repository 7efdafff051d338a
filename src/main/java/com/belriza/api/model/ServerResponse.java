/*
 * Pairs an HTTP status code with a JSON body held in a JSONWrapper. ApiClient builds one per call
 * and passes null JSON when the status is 400 or above, when the body is absent or when the body
 * is not valid JSON. Response classes such as CheckCapacityResponse and TestMachinesResponse read
 * it through the protected helpers.
 */
package com.belriza.api.model;

import com.belriza.api.ApiClient;
import com.belriza.util.JSONWrapper;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerResponse {


    public static final String TAG = ApiClient.class.getSimpleName();


    private int statusCode;
    private JSONWrapper data;


    /**
     * Treats the given JSON as a 200 response.
     */
    public ServerResponse(JSONObject data) {
        this(HttpURLConnection.HTTP_OK, data);
    }


    public ServerResponse(int statusCode, JSONObject data) {
        this.statusCode = statusCode;
        // Null JSON is wrapped too, so callers get a wrapper object rather than null.
        this.data = new JSONWrapper(data);
    }


    public int getStatusCode() {
        return statusCode;
    }


    /**
     * Only 200 counts as success, so a 201 or 204 reply reports false.
     */
    public boolean isSuccess() {
        return statusCode == HttpURLConnection.HTTP_OK;
    }


    /**
     * Copies the top-level keys into a new list, in the order the iterator yields them.
     */
    protected List<String> getAllKeys() {
        List<String> allKeys = new ArrayList<String>();

        Iterator<String> iter = data.keys();
        while (iter.hasNext()) {
            allKeys.add(iter.next());
        }

        return allKeys;
    }


    protected JSONWrapper getData() {
        return data;
    }


    protected String getStringFromArray(String arrayName, int index, String propertyName) {
        String value = null;

        if (data != null) {
            try {
                // An out-of-range index or a missing property makes org.json throw JSONException;
                // it is caught below, so the method returns null.
                JSONObject element = data.getJSONArray(arrayName).getJSONObject(index);
                value = element.getString(propertyName);
            } catch(JSONException je) {
                // ignore this
            }
        }

        return value;
    }


    protected int getIntFromArray(String arrayName, int index, String propertyName) {
        int value = 0;

        if (data != null) {
            try {
                JSONObject element = data.getJSONArray(arrayName).getJSONObject(index);
                // Uses the same lookup as the string variant with 0 as the fallback, so a stored 0
                // and a failed lookup look alike.
                value = element.getInt(propertyName);
            } catch(JSONException je) {
                // ignore this
            }
        }

        return value;
    }

}
