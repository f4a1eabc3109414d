/*
 * Wraps one android MotionEvent so it can be passed along as an event; the same reference is
 * stored and returned, and is never copied here.
 */
package com.dravibex.carmanual.event.maintainpage;

import android.view.MotionEvent;

public class TouchEvent {
    MotionEvent motionEvent;

    public TouchEvent(MotionEvent motionEvent) {
        this.motionEvent = motionEvent;
    }

    public MotionEvent getMotionEvent() {
        return motionEvent;
    }

    public void setMotionEvent(MotionEvent motionEvent) {
        this.motionEvent = motionEvent;
    }
}
