package com.belriza.util;

/**
 * A mutable point; float fields so that a point divided by the content size keeps its 0..1 value.
 */
public class Point {

    /**
     * Public fields with no checks; nothing keeps them within 0..1.
     */
    public float x;
    public float y;
}
