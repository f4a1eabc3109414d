package com.dravibex.carmanual.task;

/**
 * A unit of work: doTask produces the task's data, while doProcessing and doCallback take data as
 * an untyped Object. The two setters return the task, so calls can be chained.
 */
public interface ITask {
    /**
     * 设置要该任务要执行的处理流程。
     * @param p
     */
    public ITask setProcessing(IProcessing p);

    /**
     * 设置回调函数
     * @param cb
     */
    public ITask setCallBack(TaskCallback cb);

    /**
     * 获取任务类型
     * @return
     */
    public int getTaskType();

    /**
     * 执行任务的方式
     * @return
     */
    public TaskMode getExecuteMode();

    /**
     * 任务所使用的参数
     * @param key
     * @param value
     */
    public void addParams(String key, Object value);

    /**
     * 获取任务所使用的参数
     * @param key
     * @return
     */
    public Object getParams(String key);

    /**
     * 生成任务数据
     */
    public Object doTask();

    /**
     * 调用处理
     * @param data
     */
    public void doProcessing(Object data);

    /**
     * 调用回调函数
     * @param data
     */
    public void doCallback(Object data);
}
