/*
 * Lets a grid take pull gestures without changing how it scrolls or clicks. Every touch goes to
 * the shared helper first and then to the grid as usual. The helper's strip is drawn after the
 * items, so it lies on top of them. The helper gets no space view, so a pull down draws the strip
 * over the first row instead of opening room above it.
 */
package com.dravibex.pulltorefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * A GridView that refreshes on a pull down from the top and loads more on a pull up from the
 * bottom. It has no header, so item positions are the adapter's.
 */
public class PullToRefreshGridView extends GridView implements PullToRefreshBase<GridView> {

    private PullToRefreshHelper<GridView> helper;

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Built in the constructor, so it exists before any touch or draw arrives. Passing this
        // twice makes the grid both the watched view and the base handed to listeners.
        helper = new PullToRefreshHelper<GridView>(this, this, null);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        helper.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        helper.draw(canvas);
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener2<GridView> listener) {
        helper.setOnRefreshListener(listener);
    }

    @Override
    public void onRefreshComplete() {
        helper.onRefreshComplete();
    }

    @Override
    public GridView getRefreshableView() {
        return this;
    }
}
