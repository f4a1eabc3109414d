package com.dravibex.carmanual.entity;

/**
 * Read-only series entry of the choose-car list, sortable by its alpha key.
 */
public class ChoseCarSeriesEntity implements Comparable<ChoseCarSeriesEntity> {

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
    public int compareTo(ChoseCarSeriesEntity another) {
        // Character-code order as for brands: uppercase before lowercase; both alpha values must
        // be non-null.
        return alpha.compareTo(another.alpha);
    }
}
