/*
 * Adapts the pull gestures to two plain callbacks: a pull down calls onRefresh and a pull up calls
 * onLoad. Each leaves its strip showing until the caller calls onRefreshComplete or
 * onLoadComplete. Without a listener, or once setResultSize has seen an empty page, the pull ends
 * at once. The list is also its own scroll listener and passes every onScroll on to
 * OnMyScrollListener.
 */
package com.dravibex.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dravibex.pulltorefresh.PullToRefreshBase;
import com.dravibex.pulltorefresh.PullToRefreshListView;

/**
 * A list that reloads on a pull down and loads the next page on a pull up, until a page comes
 * back empty. Row 0 is the pull space, so item positions are one ahead of the adapter's.
 */
public class AutoListView extends PullToRefreshListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadListener {
		void onLoad();
	}

	public interface OnMyScrollListener {
		void OnMyScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	private OnRefreshListener onRefreshListener;
	private OnLoadListener onLoadListener;
	private OnMyScrollListener onMyScrollListener;
	/**
	 * Set once a load brings nothing more; a pull up then ends at once.
	 */
	private boolean loadFull = false;

	public AutoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The list listens to its own scrolling; setting another scroll listener from outside
		// replaces this one and stops OnMyScroll.
		setOnScrollListener(this);
		setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (onRefreshListener != null) {
					onRefreshListener.onRefresh();
				} else {
					// Ending at once keeps the strip from staying up with nobody to complete it.
					onRefreshComplete();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// With loadFull set, the pull up springs back without a call. Reporting a
				// non-empty page through setResultSize clears it again.
				if (!loadFull && onLoadListener != null) {
					onLoadListener.onLoad();
				} else {
					onRefreshComplete();
				}
			}
		});
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void setOnLoadListener(OnLoadListener onLoadListener) {
		this.onLoadListener = onLoadListener;
	}

	public void setOnMyScrollListener(OnMyScrollListener onMyScrollListener) {
		this.onMyScrollListener = onMyScrollListener;
	}

	public void onLoadComplete() {
		onRefreshComplete();
	}

	/**
	 * Takes the size of the page just received; an empty page means there is nothing more to load.
	 */
	public void setResultSize(int resultSize) {
		// Example: a 20-row page sets loadFull false and a 0-row page sets it true; only the
		// latest call counts.
		loadFull = resultSize == 0;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (onMyScrollListener != null) {
			onMyScrollListener.OnMyScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
