package com.w3i.offerwall;

/**
 * Marker type, so one field or parameter can hold either click listener version.
 */
public interface W3iClickListenerBase {
    /**
     * The empty super interface for click listeners.
     */
}
