package com.belriza.api;

/**
 * Gives the credentials that requests to the Voxel API are signed with.
 */
public interface ApiKeystore {

    /**
     * Sent in the URL as the "token" param.
     */
    String getToken();

    /**
     * Used by AuthHelper only as the HMAC key; it is not put in the URL.
     */
    String getSecretKey();
}
