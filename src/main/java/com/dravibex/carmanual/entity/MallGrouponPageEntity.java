package com.dravibex.carmanual.entity;

import java.util.List;

/**
 * One page of groupon results; getItems returns the held list itself, not a copy.
 */
public class MallGrouponPageEntity {

    private List<MallGrounponEntity> items;

    public List<MallGrounponEntity> getItems() {
        return items;
    }
}
