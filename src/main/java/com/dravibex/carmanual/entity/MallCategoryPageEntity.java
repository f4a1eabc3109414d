/*
 * Holds one page's list of MallProudctEntity items.
 */
package com.dravibex.carmanual.entity;

import java.util.List;

public class MallCategoryPageEntity {

    /**
     * Stays null until setItems is called.
     */
    List<MallProudctEntity> items;

    public List<MallProudctEntity> getItems() {
        return items;
    }

    public void setItems(List<MallProudctEntity> items) {
        this.items = items;
    }
    
}
