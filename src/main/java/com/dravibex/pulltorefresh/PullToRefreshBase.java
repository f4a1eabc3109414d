/*
 * Defines what the pull-to-refresh list and grid share: one listener for pulls from either end, a
 * call that ends the refresh, and access to the view that holds the items.
 */
package com.dravibex.pulltorefresh;

import android.view.View;

/**
 * What the pull-to-refresh list and grid share. Each of them is itself the refreshable
 * AdapterView, so an id bound as this type can also be bound for item clicks.
 */
public interface PullToRefreshBase<T extends View> {

    /**
     * Called once the finger is lifted past the threshold: after a pull down from the top, or a
     * pull up from the bottom. The view then stays refreshing until onRefreshComplete.
     */
    interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    void setOnRefreshListener(OnRefreshListener2<T> listener);

    /**
     * Ends the refresh, whichever end started it. Harmless when nothing is refreshing.
     */
    void onRefreshComplete();

    T getRefreshableView();
}
