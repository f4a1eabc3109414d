/*
 * Defines one step that receives an arbitrary data object to process.
 */
package com.dravibex.carmanual.task;

/**
 * 数据处理接口
 */
public interface IProcessing {
    public void processing(Object data);
}
