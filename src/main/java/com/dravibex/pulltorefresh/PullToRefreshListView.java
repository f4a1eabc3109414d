/*
 * Wires the shared helper into a ListView like the grid version does. It also adds a zero-height
 * header that cannot be selected, and the helper grows it while the list is pulled down. The rows
 * then slide down beneath the strip instead of being covered. Touches reach the helper before the
 * list, and the strip is drawn after the rows.
 */
package com.dravibex.pulltorefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView that refreshes on a pull down from the top and loads more on a pull up from the
 * bottom. Row 0 is its own header (the space that opens while pulling down), so item positions
 * are one ahead of the adapter's.
 */
public class PullToRefreshListView extends ListView implements PullToRefreshBase<ListView> {

    private PullToRefreshHelper<ListView> helper;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View space = new View(context);
        // Full width and 0 tall; only the helper changes its height. It is added in the
        // constructor, before any adapter is set, and without a divider, so nothing shows while it
        // is closed.
        space.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(space, null, false);
        setHeaderDividersEnabled(false);
        helper = new PullToRefreshHelper<ListView>(this, this, space);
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
    public void setOnRefreshListener(OnRefreshListener2<ListView> listener) {
        helper.setOnRefreshListener(listener);
    }

    @Override
    public void onRefreshComplete() {
        helper.onRefreshComplete();
    }

    @Override
    public ListView getRefreshableView() {
        return this;
    }
}
