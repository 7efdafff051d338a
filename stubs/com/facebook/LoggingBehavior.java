/*
 * Stand-in for the Facebook SDK 3.x's LoggingBehavior.
 */
package com.facebook;

public enum LoggingBehavior {
    INCLUDE_ACCESS_TOKENS, REQUESTS, INCLUDE_RAW_RESPONSES, CACHE
}
