/*
 * A plain ViewPager used as BannerView's pager, created from layout XML through its two-argument
 * constructor.
 */
package com.dravibex.carmanual.ui.view.Banner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager inside BannerView.
 */
public class BannerViewPager extends ViewPager {

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
