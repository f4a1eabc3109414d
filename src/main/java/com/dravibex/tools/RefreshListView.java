/*
 * Ends its own refreshes. A pull down starts a new thread for refreshing(), posts the result to
 * the UI thread for refreshed(), and then ends the refresh. A pull up calls more() and ends the
 * pull at once. setSelection shifts every position past the header, so callers keep adapter
 * numbering.
 */
package com.dravibex.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.dravibex.pulltorefresh.PullToRefreshBase;
import com.dravibex.pulltorefresh.PullToRefreshListView;

/**
 * A pull-to-refresh list that ends its own refresh. A pull down runs refreshing() off the UI
 * thread, then refreshed() with its result on the UI thread; a pull up calls more(). Positions
 * given to setSelection are the adapter's, as its callers count them: the pull space above the
 * first row is skipped.
 */
public class RefreshListView extends PullToRefreshListView {

	public interface RefreshListener {
		Object refreshing();

		void refreshed(Object result);

		void more();
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(final RefreshListener listener) {
		setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A thread per pull; no second one starts while this runs, because the helper
				// ignores moves until onRefreshComplete.
				new Thread() {
					@Override
					public void run() {
						final Object result = listener.refreshing();
						post(new Runnable() {
							@Override
							public void run() {
								listener.refreshed(result);
								// Called after refreshed(), so the strip stays until the new data
								// has been handed over.
								onRefreshComplete();
							}
						});
					}
				}.start();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				listener.more();
				onRefreshComplete();
			}
		});
	}

	@Override
	public void setSelection(int position) {
		// Example: with the one pull-space header, setSelection(3) selects list row 4, which is
		// the adapter's item 3.
		super.setSelection(position + getHeaderViewsCount());
	}
}
