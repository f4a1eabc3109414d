/*
 * Has no fields or methods, so an instance conveys meaning only through its type.
 */
package com.dravibex.carmanual.entity;

public class GuideStartEvent {

    // 表明引导页开始点击而退出
}
