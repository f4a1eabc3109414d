/*
 * Holds two public static fields: a location, null until assigned, and a CarInfo.
 */
package com.dravibex.domain;

import com.amap.api.location.AMapLocation;

/**
 * 存储常量
 * 
 */
public class Constants {
	public static AMapLocation currentLocation;
	public static CarInfo nowCar = new CarInfo();

}
