package com.dravibex.carmanual.event.favoritepage;

/**
 * Immutable message carrying the list position of a groupon to delete.
 */
public class DeleteGrouponEvent {

    private int position;

    public DeleteGrouponEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
