package com.w3i.offerwall;

/**
 * The empty super interface for other callback listeners.
 * <p/>
 */
public interface W3iListener {
}
