/*
 * Turns raw touch events into a pull down or a pull up, reports a long enough pull to the
 * listener, and keeps drawing the strip until onRefreshComplete. A view forwards every touch to
 * onTouchEvent before handling it and calls draw after its children. show() is the one place that
 * resizes the optional space and asks for a redraw. The shared state is pull (the gesture in
 * progress), distance and refreshing. While refreshing is set, moves are ignored, so a new pull
 * can't start until the owner calls onRefreshComplete.
 */
package com.dravibex.pulltorefresh;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;

import com.dravibex.carmanual.R;

/**
 * Touch and drawing logic of the pull-to-refresh views. It only watches the touches, so the view
 * keeps scrolling and clicking as usual. A pull starts once the view is at its top (or bottom)
 * and the finger keeps moving past that edge; the word for the current state is drawn on a strip
 * at that edge.
 */
class PullToRefreshHelper<T extends AbsListView> {

    /**
     * End codes used by both pull and refreshing; NONE means no gesture or no refresh.
     */
    private static final int NONE = 0;
    private static final int DOWN = 1;
    private static final int UP = 2;

    private final T view;
    private final PullToRefreshBase<T> base;
    /**
     * Optional space at the top that opens while pulling down, so the strip covers no row.
     */
    private final View space;
    private PullToRefreshBase.OnRefreshListener2<T> listener;

    private final int touchSlop;
    private final int threshold;
    private final int stripHeight;
    private final Paint stripPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float startY;
    private int pull = NONE;
    private int distance;
    /**
     * The end that is refreshing, NONE when idle.
     */
    private int refreshing = NONE;

    PullToRefreshHelper(T view, PullToRefreshBase<T> base, View space) {
        this.view = view;
        this.base = base;
        this.space = space;
        float density = view.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        // Sizes scale with density: at density 2 a pull must reach 120 px of finger travel, and
        // the strip is 64 px tall.
        threshold = (int) (60 * density);
        stripHeight = (int) (32 * density);
        stripPaint.setColor(view.getResources().getColor(R.color.views_pull_strip));
        textPaint.setColor(view.getResources().getColor(R.color.views_pull_text));
        textPaint.setTextSize(14 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    void setOnRefreshListener(PullToRefreshBase.OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    void onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                // A new touch resets the gesture but not refreshing, so a refresh still running
                // keeps its strip.
                pull = NONE;
                distance = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves during a refresh are dropped whole and pull stays NONE, so no second pull
                // can begin.
                if (refreshing != NONE) {
                    break;
                }
                float y = ev.getY();
                if (pull == NONE) {
                    boolean atTop = atTop();
                    boolean atBottom = atBottom();
                    // The pull starts only once the finger passes the touch slop beyond the edge.
                    // startY then moves to that point, so distance counts from where the pull
                    // began. A list shorter than the view is at its top and bottom at once, and
                    // the direction of the move decides which pull starts.
                    if (atTop && y - startY > touchSlop) {
                        pull = DOWN;
                        startY = y;
                    } else if (atBottom && startY - y > touchSlop) {
                        pull = UP;
                        startY = y;
                    } else if (!atTop && !atBottom) {
                        // Measured from where the edge is reached, not from where the finger went down.
                        startY = y;
                    }
                } else {
                    // Moving back past the start clamps to 0 instead of flipping direction. The
                    // space opens at half the finger travel: 120 px moved gives 60 px of space.
                    distance = (int) Math.max(0, pull == DOWN ? y - startY : startY - y);
                    show(distance / 2);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Example at density 2: a 150 px pull passes the 120 px threshold, so that end
                // becomes refreshing and the strip holds at full height. The listener is called
                // only after the state is set, so a listener that completes at once leaves the
                // helper idle.
                if (pull != NONE && distance >= threshold) {
                    refreshing = pull;
                    pull = NONE;
                    show(stripHeight);
                    if (listener != null) {
                        if (refreshing == DOWN) {
                            listener.onPullDownToRefresh(base);
                        } else {
                            listener.onPullUpToRefresh(base);
                        }
                    }
                    break;
                }
                // falls through: a short pull springs back
            case MotionEvent.ACTION_CANCEL:
                // A release or cancel during a refresh changes nothing; otherwise the pull is
                // dropped and the space closes.
                if (refreshing == NONE) {
                    pull = NONE;
                    show(0);
                }
                break;
        }
    }

    /**
     * Clears both ends, whichever one was refreshing, so ending the top or bottom refresh is the
     * same call.
     */
    void onRefreshComplete() {
        refreshing = NONE;
        pull = NONE;
        show(0);
    }

    void draw(Canvas canvas) {
        // A running refresh decides the end over a pull in progress; with neither, nothing is
        // drawn.
        int end = refreshing != NONE ? refreshing : pull;
        if (end == NONE) {
            return;
        }
        int word;
        if (refreshing != NONE) {
            word = R.string.views_pull_refreshing;
        } else if (distance < threshold) {
            word = end == DOWN ? R.string.views_pull_down : R.string.views_pull_up;
        } else {
            word = R.string.views_pull_release;
        }
        // The strip sits at the top edge for a pull down and at the bottom edge for a pull up.
        int top = end == DOWN ? 0 : view.getHeight() - stripHeight;
        canvas.drawRect(0, top, view.getWidth(), top + stripHeight, stripPaint);
        // ascent is negative, so this puts the middle of the text (between ascent and descent) at
        // the strip's middle.
        float baseline = top + (stripHeight - textPaint.ascent() - textPaint.descent()) / 2;
        canvas.drawText(view.getResources().getString(word), view.getWidth() / 2f, baseline, textPaint);
    }

    private void show(int spaceHeight) {
        if (space != null) {
            // Only a pull down or a refresh at the top opens the space; a pull up keeps it at 0.
            // Layout is requested only when the height changes, because this runs on every move.
            int height = (pull == DOWN || refreshing == DOWN) ? spaceHeight : 0;
            if (space.getLayoutParams().height != height) {
                space.getLayoutParams().height = height;
                space.requestLayout();
            }
        }
        view.invalidate();
    }

    private boolean atTop() {
        // An empty view counts as being at both edges. Otherwise the first item must be shown,
        // with its top no higher than the top padding.
        return view.getChildCount() == 0 || (view.getFirstVisiblePosition() == 0
                && view.getChildAt(0).getTop() >= view.getPaddingTop());
    }

    private boolean atBottom() {
        int count = view.getChildCount();
        // The last adapter item must be shown, and its bottom must be no lower than the bottom
        // padding.
        return count == 0 || (view.getLastVisiblePosition() == view.getCount() - 1
                && view.getChildAt(count - 1).getBottom() <= view.getHeight() - view.getPaddingBottom());
    }
}
