/*
 * Holds a list of MallProductSourceEntity objects.
 */
package com.dravibex.carmanual.entity;

import java.util.List;

public class MallProductPageEntity {

    /**
     * Stores the caller's list itself, so later edits to that list are visible through the getter.
     */
    List<MallProductSourceEntity> source_items;

    public List<MallProductSourceEntity> getSource_items() {
        return source_items;
    }

    public void setSource_items(List<MallProductSourceEntity> source_items) {
        this.source_items = source_items;
    }
    
}
