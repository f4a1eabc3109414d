/*
 * The two ways a task can be run: asynchronous or background.
 */
package com.dravibex.carmanual.task;

public enum TaskMode {
    // 异步模式
    masync,
    // 后台执行模式
    bgTask
}
