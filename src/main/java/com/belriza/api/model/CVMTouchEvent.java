package com.belriza.api.model;

import java.util.ArrayList;
import java.util.List;

/**
 * All active touch points of one motion event.
 */
public class CVMTouchEvent {

    private List<CVMTouch> touches = new ArrayList<CVMTouch>();


    public void addTouch(CVMTouch touch) {
        touches.add(touch);
    }


    public List<CVMTouch> getTouches() {
        // Returns the live list, so the caller's changes show up here.
        return touches;
    }
}
