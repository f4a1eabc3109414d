package com.dravibex.carmanual.event.maintainpage;

/**
 * Immutable message carrying one int fragment value, fixed at construction and readable only.
 */
public class ScrollUpEvent {

    private int fragment;

    public ScrollUpEvent(int fragment) {
        this.fragment = fragment;
    }

    public int getFragment() {
        return fragment;
    }
}
