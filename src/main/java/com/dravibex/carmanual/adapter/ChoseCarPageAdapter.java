/*
 * Serves a fixed list of fragments to a ViewPager: page i is fragments.get(i) and the page count
 * is the list size.
 */
package com.dravibex.carmanual.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the choose-car flow: brand, series and style, in list order.
 */
public class ChoseCarPageAdapter extends FragmentPagerAdapter {
    /**
     * FragmentPagerAdapter calls getItem only when a page has no fragment yet, so each entry is
     * handed over once and then kept by the fragment manager.
     */
    List<Fragment> fragments;

    public ChoseCarPageAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
