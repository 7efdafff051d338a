package com.belriza.api.model;

import com.belriza.util.JSONWrapper;

/**
 * Wrapper class for access to the subset of JSON elements related to the app.
 *
 */
public class AppInfo {

    private JSONWrapper mData;
    /**
     * Width and height are not read from JSON; they are 0 until the caller sets them.
     */
    private int width;
    private int height;


    public AppInfo(JSONWrapper data) {
        mData = data;
    }


    public long getId() {
        return mData.getLong("id");
    }


    public String getName() {
        return mData.getString("name");
    }


    public String getBundleId() {
        return mData.getString("bundle_id");
    }


    public boolean usesAccelerometer() {
        return mData.getBoolean("uses_accelerometer", false);
    }


    public boolean usesMultiTouch() {
        return mData.getBoolean("uses_multi_touch", false);
    }


    /**
     * A missing orientation gives 0, which isLandscape treats as portrait.
     */
    public int getOrientation() {
        return mData.getInt("orientation", 0);
    }


    /**
     * @return the width
     */
    public int getWidth() {
        return width;
    }


    /**
     * @param width the width to set
     */
    public void setWidth(int width) {
        this.width = width;
    }


    /**
     * @return the height
     */
    public int getHeight() {
        return height;
    }


    /**
     * @param height the height to set
     */
    public void setHeight(int height) {
        this.height = height;
    }


    /**
     * Calculates whether or not the destination window is landscape based on the
     * app's orientation.
     */
    public boolean isLandscape() {
        boolean landscape = true;

        int orientation = getOrientation();
        // Only 0 and 180 mean portrait; any other value, including 90, 270 or an unexpected
        // number, plays in landscape.
        if (orientation == 0 || orientation == 180) {
            // play the app in portrait mode in a container with thin black bars
            // around the side
            landscape = false;
        } else {
            // default is to play in landscape, with a container without
            // any black bars
            landscape = true;
        }

        return landscape;
    }

}
