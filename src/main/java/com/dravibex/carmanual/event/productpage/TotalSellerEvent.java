/*
 * Holds a single int count of sellers; any value, including zero or a negative one, is stored
 * unchecked.
 */
package com.dravibex.carmanual.event.productpage;

public class TotalSellerEvent {

    int sellers;

    public TotalSellerEvent(int sellers) {
        this.sellers = sellers;
    }

    public int getSellers() {
        return sellers;
    }

    public void setSellers(int sellers) {
        this.sellers = sellers;
    }
}
