/*
 * Stand-in for the PlayHaven SDK's configuration (token and secret the requests are signed with).
 */
package com.playhaven.src.common;

public class PHConfig {
    public static String token;
    public static String secret;
}
