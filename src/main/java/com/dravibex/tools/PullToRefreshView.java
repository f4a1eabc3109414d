/*
 * Finds its grid child after inflation and turns the grid's pull down and pull up into header and
 * footer refresh calls that carry this wrapper. Each refresh keeps its strip until a complete
 * call. The two complete calls do the same thing, because the grid has only one refresh state.
 * With no listener for the pulled end, the pull ends right away.
 */
package com.dravibex.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.dravibex.pulltorefresh.PullToRefreshBase;
import com.dravibex.pulltorefresh.PullToRefreshGridView;

/**
 * Wraps a PullToRefreshGridView: its pull down is the header refresh and its pull up the footer
 * refresh, each running until its complete call.
 */
public class PullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	private PullToRefreshGridView gridView;
	private OnHeaderRefreshListener onHeaderRefreshListener;
	private OnFooterRefreshListener onFooterRefreshListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Takes the last PullToRefreshGridView among the direct children; nested grids are not
		// searched. This runs here and not in the constructor because the children exist only once
		// inflation has finished.
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof PullToRefreshGridView) {
				gridView = (PullToRefreshGridView) getChildAt(i);
			}
		}
		gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// The listener is read at pull time, so one set after inflation still takes
				// effect.
				if (onHeaderRefreshListener != null) {
					onHeaderRefreshListener.onHeaderRefresh(PullToRefreshView.this);
				} else {
					gridView.onRefreshComplete();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				if (onFooterRefreshListener != null) {
					onFooterRefreshListener.onFooterRefresh(PullToRefreshView.this);
				} else {
					gridView.onRefreshComplete();
				}
			}
		});
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener onHeaderRefreshListener) {
		this.onHeaderRefreshListener = onHeaderRefreshListener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener onFooterRefreshListener) {
		this.onFooterRefreshListener = onFooterRefreshListener;
	}

	public void onHeaderRefreshComplete() {
		gridView.onRefreshComplete();
	}

	public void onFooterRefreshComplete() {
		gridView.onRefreshComplete();
	}
}
