/*
 * A ViewPager that never handles touch itself, so only code changes its page.
 */
package com.dravibex.carmanual.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Pager of the choose-car steps. Swiping does nothing: the pages change only through
 * setCurrentItem, as each step is chosen or the step buttons are tapped.
 */
public class ChosePager extends ViewPager {

    public ChosePager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false lets touches reach the page's own views, so their taps still work.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false means a drag never scrolls the pager.
        return false;
    }
}
