/*
 * Callback hook that a task passes its result data to.
 */
package com.dravibex.carmanual.task;

public interface TaskCallback {
    public void callback(Object data);
}
