/*
 * Moves the maintenance table's columns sideways on a horizontal drag, while vertical drags and
 * taps reach the ListView as usual. dispatchTouchEvent records the start point and the head's
 * offset on down. Once the finger passes the touch slop, it settles the direction and then either
 * passes events on or moves the columns through scrollColumns. mListHead must be set and
 * setActualWidth called before the first touch, because the drag reads both.
 */
package com.dravibex.carmanual.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * The maintenance table. A horizontal drag anywhere on it scrolls the columns: child 1 of the
 * table head and child 1 of every visible row move together, so the cells stay under their
 * column titles. Rows built later take the head's offset from getHeadScrollX.
 */
public class ManualListView extends ListView {

    /**
     * The table head; its child 1 holds the column titles and is the one scrolled.
     */
    public LinearLayout mListHead;

    private int actualWidth;
    /**
     * Distance in pixels the finger must travel before the gesture's direction is settled.
     */
    private int touchSlop;
    private float startX;
    private float startY;
    /**
     * Head offset at the down event; each move scrolls to this minus the total horizontal travel,
     * not by increments.
     */
    private int startScrollX;
    private boolean decided;
    private boolean horizontal;

    public ManualListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Sets the width of all the columns together, which bounds the scrolling.
     */
    public void setActualWidth(int actualWidth) {
        this.actualWidth = actualWidth;
    }

    public int getHeadScrollX() {
        return mListHead.getChildAt(1).getScrollX();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                startScrollX = getHeadScrollX();
                decided = false;
                horizontal = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - startX;
                float dy = ev.getY() - startY;
                // The direction is settled once per gesture and a tie counts as vertical; with
                // slop 8, dx -30 and dy 5 gives horizontal.
                if (!decided && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
                    decided = true;
                    horizontal = Math.abs(dx) > Math.abs(dy);
                    if (horizontal) {
                        // The rows and the list stop handling this gesture: no click, no vertical scroll.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (horizontal) {
                    // A finger moving left gives a negative dx and a larger offset: start 100 and
                    // dx -30 scroll to 130.
                    scrollColumns(startScrollX - (int) dx);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (horizontal) {
                    horizontal = false;
                    // The list already got a cancel when the drag turned horizontal, so this
                    // closing event is consumed here.
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void scrollColumns(int x) {
        // The largest offset is total column width minus visible width, never below 0: 1200 and
        // 400 give 800, so 900 clamps to 800 and -10 to 0.
        int max = Math.max(0, actualWidth - mListHead.getChildAt(1).getWidth());
        x = Math.max(0, Math.min(x, max));
        mListHead.getChildAt(1).scrollTo(x, 0);
        // Only rows attached right now are moved; each must be a ViewGroup whose child 1 is the
        // scrolling part.
        for (int i = 0; i < getChildCount(); i++) {
            ((ViewGroup) getChildAt(i)).getChildAt(1).scrollTo(x, 0);
        }
    }
}
