package com.dravibex.carmanual.entity;

/**
 * Read-only mall category with its product count, which drives the sort order.
 */
public class MallCategoryEntity implements Comparable<MallCategoryEntity> {

    private int id;
    private String name;
    private String image;
    private int count;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public int getCount() {
        return count;
    }

    /**
     * Categories with more products come first, so the empty (masked) ones end the grid.
     */
    @Override
    public int compareTo(MallCategoryEntity another) {
        // Reversed subtraction gives descending order: counts 3 and 7 give 7 - 3 = 4, a positive
        // result, so the 3-count category sorts after the 7-count one.
        return another.count - count;
    }
}
