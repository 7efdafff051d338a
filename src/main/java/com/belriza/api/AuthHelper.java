/*
 * Builds a signed API URL from a path and a param map. Each param is flattened into encoded
 * "key=value" pairs grouped per key in a TreeMap, so the query comes out sorted by key whatever
 * order the caller's map has. Token and a timestamp in seconds are added the same way before
 * joining. The signature, lower-case hex of HMAC-SHA256 over path + "?" + query, is appended last
 * and is not part of the signed text.
 */
package com.belriza.api;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Builds signed request URLs: every param goes into the query string, sorted by key, together
 * with the token and a timestamp, and the whole is signed with HMAC-SHA256 of the secret key.
 */
public final class AuthHelper {

    private AuthHelper() {
    }

    /**
     * @return urlBase + path + "?" + query, the last param being "signature"
     */
    public static String getSignedUrl(ApiKeystore keys, String urlBase, String path, Map<String, Object> params)
            throws IOException {
        // Each key may repeat (lists), so keys map to their encoded "k=v" pairs in order.
        TreeMap<String, StringBuilder> sorted = new TreeMap<String, StringBuilder>();
        if (params != null) {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                flatten(sorted, e.getKey(), e.getValue());
            }
        }
        // Added after the caller's params, so a caller param named token or timestamp becomes a
        // second pair under the same key rather than being replaced.
        flatten(sorted, "token", keys.getToken());
        // Seconds since the epoch, not milliseconds.
        flatten(sorted, "timestamp", System.currentTimeMillis() / 1000);

        StringBuilder query = new StringBuilder();
        // Values come out in key order. Example: params {b: 1, a: [x, y]} give keys "a[]" and "b",
        // so the query is "a%5B%5D=x&a%5B%5D=y&b=1".
        for (StringBuilder pairs : sorted.values()) {
            query.append(query.length() == 0 ? "" : "&").append(pairs);
        }
        // The timestamp pair is always present, so query is never empty and the '&' before
        // signature is always written.
        return urlBase + path + "?" + query + (query.length() == 0 ? "" : "&") + "signature="
                + sign(keys.getSecretKey(), path + "?" + query);
    }

    /**
     * Recursive flattening: lists and arrays repeat the key with "[]" for each element, maps
     * append "[subkey]", and nulls, including null elements, are dropped. Example: key "f" with
     * value {x: [1, 2]} stores "f[x][]=1&f[x][]=2" under the key "f[x][]".
     */
    private static void flatten(TreeMap<String, StringBuilder> out, String key, Object value)
            throws UnsupportedEncodingException {
        if (value == null) {
            return;
        }
        if (value instanceof List) {
            for (Object v : (List<?>) value) {
                flatten(out, key + "[]", v);
            }
        } else if (value.getClass().isArray()) {
            // Reflection makes primitive arrays work too; each element is boxed by Array.get.
            for (int i = 0; i < Array.getLength(value); i++) {
                flatten(out, key + "[]", Array.get(value, i));
            }
        } else if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                flatten(out, key + "[" + e.getKey() + "]", e.getValue());
            }
        } else {
            // Enums are written by name() so that an overridden toString cannot change the signed
            // text.
            String text = value instanceof Enum ? ((Enum<?>) value).name() : value.toString();
            StringBuilder pairs = out.get(key);
            if (pairs == null) {
                // The first pair for a key starts its builder, and later pairs follow after '&',
                // keeping insertion order within the key.
                out.put(key, pairs = new StringBuilder());
            } else {
                pairs.append('&');
            }
            pairs.append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(text, "UTF-8"));
        }
    }

    private static String sign(String secretKey, String data) throws IOException {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec((secretKey == null ? "" : secretKey).getBytes("UTF-8"), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(data.getBytes("UTF-8"))) {
                // Two hex digits per byte, so the 32-byte MAC always gives 64 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IOException("Could not sign request", e);
        }
    }
}
