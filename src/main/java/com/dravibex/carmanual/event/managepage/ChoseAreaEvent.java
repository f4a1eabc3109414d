package com.dravibex.carmanual.event.managepage;

/**
 * Immutable message carrying the chosen plate area string, shown by CarEditActivity as the area
 * label.
 */
public class ChoseAreaEvent {

    private String area;

    public ChoseAreaEvent(String area) {
        this.area = area;
    }

    public String getArea() {
        return area;
    }
}
