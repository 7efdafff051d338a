/*
 * Plain data holder for one input event, with a type, a timestamp, a sequence number and the touch
 * points, offering getters and setters without any checks.
 */
package com.belriza.api.model;

/**
 * One input event sent to the remote app; type 0 is a touch event.
 */
public class CVMEvent {

    private int type;
    private long timestamp;
    private int sequence;
    /**
     * Meant for touch events; nothing here keeps it consistent with type, so it can be null or set
     * for any type.
     */
    private CVMTouchEvent touchEvent;


    public int getType() {
        return type;
    }


    public void setType(int type) {
        this.type = type;
    }


    public long getTimestamp() {
        return timestamp;
    }


    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }


    public int getSequence() {
        return sequence;
    }


    public void setSequence(int sequence) {
        this.sequence = sequence;
    }


    public CVMTouchEvent getTouchEvent() {
        return touchEvent;
    }


    public void setTouchEvent(CVMTouchEvent touchEvent) {
        this.touchEvent = touchEvent;
    }
}
