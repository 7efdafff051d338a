package com.belriza.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stream options sent to the remote machine in the connection message; only the fields that were
 * set are written.
 */
public class PlayerOptions {
    private String protocol;
    /**
     * Boxed, so that null means "not set" and toJSON leaves the field out. A primitive would
     * always be written.
     */
    private Integer bitRate;
    private String fecType;
    private Integer width;
    private Integer height;

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    /**
     * Once set, a field cannot be cleared back to null through these setters.
     */
    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    public void setFecType(String fecType) {
        this.fecType = fecType;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        // putOpt skips null values, so unset fields stay out
        json.putOpt("protocol", protocol);
        json.putOpt("bit_rate", bitRate);
        json.putOpt("fec_type", fecType);
        json.putOpt("width", width);
        json.putOpt("height", height);
        return json;
    }
}
