/*
 * Drives views and activities with synthetic MotionEvents in Robolectric tests. After each gesture
 * it runs the main looper, so posted work such as refresh callbacks finishes before the test goes
 * on. drag sends a down, a short move, a long move and an up, which is the shape the pull helper
 * needs.
 */
package com.dravibex.carmanual;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.shadows.ShadowLooper;

/** Test helper: finger gestures on the mall and maintenance screens. */
public final class Gestures {

    private Gestures() {
    }

    /** Drags a finger 200 px down from the top edge of a pull-to-refresh view and lets go. */
    public static void pullDown(View view) {
        drag(view, 100, 300);
    }

    /** Drags a finger 200 px up from the bottom edge of a pull-to-refresh view and lets go. */
    public static void pullUp(View view) {
        drag(view, 300, 100);
    }

    private static void drag(View view, float fromY, float toY) {
        // Two moves are needed: the first starts the pull and resets its start point, and the
        // second measures distance from there. With a single move the pull would start, but
        // distance would stay 0 and the release would not refresh.
        float step = fromY < toY ? 20 : -20;
        long downTime = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 50, MotionEvent.ACTION_MOVE, 50, fromY + step, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 400, MotionEvent.ACTION_MOVE, 50, toY, 0));
        // The up comes at the last move's point, so the helper judges the distance the last move
        // reached.
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 800, MotionEvent.ACTION_UP, 50, toY, 0));
        // Runs posted work, such as a RefreshListView completing its refresh, before control
        // returns to the test.
        ShadowLooper.idleMainLooper();
    }

    /** A quick 200 px swipe through the activity's own touch dispatch: up when fromY > toY. */
    public static void fling(android.app.Activity activity, float fromY, float toY) {
        long downTime = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        // One midpoint move 10 ms apart makes it a quick swipe instead of a slow drag.
        activity.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 10, MotionEvent.ACTION_MOVE, 50, (fromY + toY) / 2, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 20, MotionEvent.ACTION_UP, 50, toY, 0));
        ShadowLooper.idleMainLooper();
    }
}
