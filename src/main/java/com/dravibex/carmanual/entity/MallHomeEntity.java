/*
 * Holds the list of MallCategoryEntity objects under item_categories.
 */
package com.dravibex.carmanual.entity;

import java.util.List;

public class MallHomeEntity {

    /**
     * Stays null until set, and the list passed in is stored as is.
     */
    List<MallCategoryEntity> item_categories;

    public List<MallCategoryEntity> getItem_categories() {
        return item_categories;
    }

    public void setItem_categories(List<MallCategoryEntity> item_categories) {
        this.item_categories = item_categories;
    }
}
