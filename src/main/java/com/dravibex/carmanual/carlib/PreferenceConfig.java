/*
 * Static helpers that read and write single values in the shared preferences held by
 * CarApplication.mPref. They also flatten a UserCarEntity or UserInfoEntity into fixed keys and
 * rebuild it from them. Each save/get pair must use the same key strings and value types, because
 * a key written with setInt and read with get would not match. mPref must be assigned before any
 * call here, or the first call throws a NullPointerException.
 */
package com.dravibex.carmanual.carlib;

import android.content.SharedPreferences.Editor;

import com.dravibex.carmanual.config.SysConstant;
import com.dravibex.carmanual.entity.UserCarEntity;
import com.dravibex.carmanual.entity.UserInfoEntity;

public class PreferenceConfig {

	// 设置设置
	public static void set(String key, String value) {
		// commit() writes synchronously and returns only after the change is stored, and every
		// setter below repeats this pattern.
		Editor editor = CarApplication.mPref.edit();
		editor.putString(key, value);
		editor.commit();
	}

	// 获取设置
	public static String get(String key) {
		// A missing key yields the empty-string default.
		return CarApplication.mPref.getString(key, "");
	}
	
	// 删除设置
	public static void remove(String key) {
		Editor editor = CarApplication.mPref.edit();
		editor.remove(key);
		editor.commit();
	}
	
	public static void setLong(String key, long value) {
		Editor editor = CarApplication.mPref.edit();
		editor.putLong(key, value);
		editor.commit();
	}
	
	public static long getLong(String key) {
		// Missing keys read as 0, so a stored 0 and an absent value look the same.
		return CarApplication.mPref.getLong(key, 0);
	}
	
	public static void setInt(String key, int value) {
		Editor editor = CarApplication.mPref.edit();
		editor.putInt(key, value);
		editor.commit();
	}
	
	public static int getInt(String key) {
		return CarApplication.mPref.getInt(key, 0);
	}
	
	public static void saveDefaultCar(UserCarEntity carInfo) {
		set("default_car_brand_image", carInfo.getBrand_image());
		set("default_car_brand_name", carInfo.getBrand_name());
		set("default_car_serie_name", carInfo.getSerie_name());
		set("default_car_serie_image", carInfo.getSerie_image());
		set("default_car_style_name", carInfo.getStyle_name());
		setInt("default_car_style_id", carInfo.getStyle_id());
		setInt("default_car_car_id", carInfo.getCar_id());
		set("default_plate_number", carInfo.getPlate_number());
		setLong("default_started_at", carInfo.getStarted_at());
	}
	
	/**
	 * Always returns a new object. With nothing saved, the text fields come back empty and
	 * style_id, car_id and started_at come back 0.
	 */
	public static UserCarEntity getDefaultCar() {
		UserCarEntity defaultCar = new UserCarEntity();
		defaultCar.setBrand_image(get("default_car_brand_image"));
		defaultCar.setBrand_name(get("default_car_brand_name"));
		defaultCar.setSerie_name(get("default_car_serie_name"));
		defaultCar.setSerie_image(get("default_car_serie_image"));
		defaultCar.setStyle_name(get("default_car_style_name"));
		defaultCar.setStyle_id(getInt("default_car_style_id"));
		defaultCar.setCar_id(getInt("default_car_car_id"));
		defaultCar.setPlate_number(get("default_plate_number"));
		defaultCar.setStarted_at(getLong("default_started_at"));
		return defaultCar;
	}
	
	public static void saveUserInfo(UserInfoEntity userInfo) {
		setInt("user_uid", userInfo.getUid());
		set("user_nick", userInfo.getNick());
		set("user_token", userInfo.getToken());
	}
	
	/**
	 * Reads the same three keys saveUserInfo writes, and uid is 0 if none was saved.
	 */
	public static UserInfoEntity getUserInfo() {
		UserInfoEntity userInfo = new UserInfoEntity();
		userInfo.setNick(get("user_nick"));
		userInfo.setToken(get("user_token"));
		userInfo.setUid(getInt("user_uid"));
		return userInfo;
	}
	
	public static void setAlimmId(String id) {
		Editor editor = CarApplication.mPref.edit();
		editor.putString("alimm_id", id);
		editor.commit();
	}
	
	public static String getAlimmId() {
		// Unlike get, a missing id falls back to SysConstant.SYS_DEFAULT_ALIMM_ID instead of an
		// empty string.
		return CarApplication.mPref.getString("alimm_id", SysConstant.SYS_DEFAULT_ALIMM_ID);
	}
}
