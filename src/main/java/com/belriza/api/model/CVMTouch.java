/*
 * Plain data holder for one touch point: its index, position, pressure, radius and phase, with
 * getters and setters and no validation.
 */
package com.belriza.api.model;

/**
 * One touch point; type 0 begin, 1 move, 2 end.
 */
public class CVMTouch {

    private int index;
    private float x;
    private float y;
    /**
     * Pressure and radius are kept as given; no range is enforced.
     */
    private float pressure;
    private float radius;
    /**
     * Phase of the point, coded as the class comment lists; any int is accepted, including values
     * outside 0 to 2.
     */
    private int type;


    public int getIndex() {
        return index;
    }


    public void setIndex(int index) {
        this.index = index;
    }


    public float getX() {
        return x;
    }


    public void setX(float x) {
        this.x = x;
    }


    public float getY() {
        return y;
    }


    public void setY(float y) {
        this.y = y;
    }


    public float getPressure() {
        return pressure;
    }


    public void setPressure(float pressure) {
        this.pressure = pressure;
    }


    public float getRadius() {
        return radius;
    }


    public void setRadius(float radius) {
        this.radius = radius;
    }


    public int getType() {
        return type;
    }


    public void setType(int type) {
        this.type = type;
    }
}
