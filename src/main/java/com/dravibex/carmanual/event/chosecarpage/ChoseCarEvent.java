/*
 * Event object holding a single long started_at, set at construction and replaceable through the
 * setter; no unit or range is checked.
 */
package com.dravibex.carmanual.event.chosecarpage;

public class ChoseCarEvent {

    long started_at;

    public ChoseCarEvent(long started_at){
        this.started_at = started_at;
    }

    public long getStarted_at() {
        return started_at;
    }

    public void setStarted_at(long started_at) {
        this.started_at = started_at;
    }
}
