/*
 * Holds one unit of work for MainService: an int id, one of the constants 1 to 8, and a raw
 * parameter map. doTask switches on the id to pick the endpoint and parser, and the same id
 * becomes the result message's what field.
 */
package com.dravibex.logic;

import java.util.Map;

/** 
 * @Decri   数据加载任务
 * 
 */

public class Task{
	
	public static final int GET_ALL_BRAND = 1;       // 获得所有品牌
	public static final int GET_ALL_SERIES = 2;      // 获得所有车系
	public static final int GET_STYLES = 3;     	 // 返回对应车系所有款式
	public static final int GET_4S_PROJECT = 4;      // 获得所有4s服务项目
	public static final int GET_SUGGEST_MANUAL = 5;  // 返回车主今天所该的保养
	public static final int GET_MANUAL_TABLE = 6;    // 返回保养手册
	public static final int GET_DISCOUNT_PRODUCT = 7;  // 返回优惠商品列表
	public static final int MORE_DISCOUNT_PRODUCT = 8;  // 返回更多优惠商品列表
	
	private int taskId;		//任务唯一标识
	private Map taskParams;	//任务参数，参数放在Map里
	
	public int getTaskId() {
		return taskId;
	}
	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}
	public Map getTaskParams() {
		return taskParams;
	}
	public void setTaskParams(Map taskParams) {
		this.taskParams = taskParams;
	}
}
