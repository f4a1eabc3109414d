/*
 * Reuses ChoseCarPageAdapter unchanged, so each fragment in the list becomes one page, in order,
 * under a separate type.
 */
package com.dravibex.carmanual.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * Pages of the favourites screen: products and groupons, in list order.
 */
public class FavoritePageAdapter extends ChoseCarPageAdapter {

    public FavoritePageAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }
}
