/*
 * A single no-argument action that a timer runs each time.
 */
package com.dravibex.carmanual.timer;

public interface ITimerProcessor {
    public void process();
}
