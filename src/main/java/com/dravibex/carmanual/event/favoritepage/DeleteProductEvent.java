package com.dravibex.carmanual.event.favoritepage;

/**
 * Immutable message carrying the list position of a product to delete.
 */
public class DeleteProductEvent {

    private int position;

    public DeleteProductEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
