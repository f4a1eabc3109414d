package com.dravibex.carmanual.entity;

/**
 * Read-only brand entry of the choose-car list, sortable by its alpha key.
 */
public class ChoseCarBrandEntity implements Comparable<ChoseCarBrandEntity> {

    private int id;
    private String name;
    private String image;
    private String alpha;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getAlpha() {
        return alpha;
    }

    @Override
    public int compareTo(ChoseCarBrandEntity another) {
        // String.compareTo orders by character code, so "A" sorts before "B" and both before "a";
        // both alpha values must be non-null.
        return alpha.compareTo(another.alpha);
    }
}
