/*
 * Holds pending tasks in a thread-safe FIFO queue. Null tasks are refused, so put returns false
 * only for null, and get returns null once the queue is empty.
 */
package com.dravibex.carmanual.task;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class TaskCenter {
    private Queue<ITask> taskQueue = new ConcurrentLinkedQueue<>();

    public boolean put(ITask task) {
        boolean queued = false;
        if (task != null) {
            taskQueue.offer(task);
            queued = true;
        }

        return queued;
    }

    public ITask get() {
        return taskQueue.poll();
    }

    public boolean isEmpty() {
        return taskQueue.isEmpty();
    }
}
