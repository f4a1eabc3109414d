/*
 * Persists the chosen car and a few counters in Android SharedPreferences. Car, meter and
 * first-time values live in the private "carinfo" file, and the update flag lives in a separate
 * "product_update" file. Each reader opens the preferences and returns the stored value, or a
 * sentinel when it is missing: -1 for ints and "" for strings. Each writer opens an editor, puts
 * its values and calls commit, which writes synchronously before returning. A reader and its
 * writer share one key constant, so renaming a key loses values already stored.
 */
package com.dravibex.logic;

import android.content.Context;
import android.content.SharedPreferences;

import com.dravibex.domain.CarInfo;

public class DiskHelper {
	
	private static final String CAR_INFO = "carinfo";
	private static final String BRAND_ID = "brand_id";
	private static final String SERIE_ID = "serie_id";
	private static final String STYLE_ID = "style_id";
	private static final String METER_1 = "meter_1";
	private static final String MAX_METER = "max_meter";
	private static final String FRIST_TIME = "frist_time";
	private static final String UPDATE = "update";
	private static final String PRODUCT_UPDATE = "product_update";
	
	private static final String BRAND_IMAGE_URL = "brand_image_url";
	private static final String BRNAD_NAME = "brand_name";
	private static final String SERIE_IMAGE_URL = "serie_image_url";
	private static final String SERIE_NAME = "serie_name";
	private static final String STYLE_NAME = "style_name";
	
	
	/**
	 * The style id decides presence: with no stored style id, or a stored -1, null is returned and
	 * callers must check for it; otherwise each other field falls back to -1 or "" when missing.
	 */
	public static CarInfo getCarInfo(Context context){
		SharedPreferences sp = context.getSharedPreferences(CAR_INFO, Context.MODE_PRIVATE);
		int styleId = sp.getInt(STYLE_ID, -1);
		CarInfo carInfo = null;
		if (styleId != -1){
			carInfo = new CarInfo();
			carInfo.setStyleId(styleId);
			carInfo.setBrandId(sp.getInt(BRAND_ID, -1));
			carInfo.setSerieId(sp.getInt(SERIE_ID, -1));
			carInfo.setBrandImageUrl(sp.getString(BRAND_IMAGE_URL, ""));
			carInfo.setBrandName(sp.getString(BRNAD_NAME, ""));
			carInfo.setSerieName(sp.getString(SERIE_NAME, ""));
			carInfo.setSerieimageUrl(sp.getString(SERIE_IMAGE_URL, ""));
			carInfo.setStyleName(sp.getString(STYLE_NAME, ""));
		}
		return carInfo;
	}
	
	/**
	 * All eight fields go into one editor and one commit, so they are stored together; a CarInfo
	 * whose style id is -1 is still written but later reads back as null.
	 */
	public static void writeCarInfo(CarInfo carInfo, Context context){
		SharedPreferences sp = context.getSharedPreferences(CAR_INFO, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(STYLE_ID, carInfo.getStyleId());
		editor.putInt(BRAND_ID, carInfo.getBrandId());
		editor.putInt(SERIE_ID, carInfo.getSerieId());
		editor.putString(BRAND_IMAGE_URL, carInfo.getBrandImageUrl());
		editor.putString(BRNAD_NAME, carInfo.getBrandName());
		editor.putString(SERIE_NAME, carInfo.getSerieName());
		editor.putString(SERIE_IMAGE_URL, carInfo.getSerieimageUrl());
		editor.putString(STYLE_NAME, carInfo.getStyleName());
		editor.commit();
	}
	
	/**
	 * -1 means nothing has been stored yet; getFristTime and getMaxMeter use the same default.
	 */
	public static int getMeter1(Context context){
		SharedPreferences sp = context.getSharedPreferences(CAR_INFO, Context.MODE_PRIVATE);
		return sp.getInt(METER_1, -1);
	}
	
	public static void writeMeter1(Context context, int meter1){
		SharedPreferences sp = context.getSharedPreferences(CAR_INFO, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(METER_1, meter1);
		editor.commit();
	}
	
	public static int getFristTime(Context context){
		SharedPreferences sp = context.getSharedPreferences(CAR_INFO, Context.MODE_PRIVATE);
		return sp.getInt(FRIST_TIME, -1);
	}
	
	public static void writeFristTime(Context context, int fristTime){
		SharedPreferences sp = context.getSharedPreferences(CAR_INFO, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(FRIST_TIME, fristTime);
		editor.commit();
	}
	
	public static int getMaxMeter(Context context){
		SharedPreferences sp = context.getSharedPreferences(CAR_INFO, Context.MODE_PRIVATE);
		return sp.getInt(MAX_METER, -1);
	}
	
	public static void writeMaxMeter(Context context, int maxMeter){
		SharedPreferences sp = context.getSharedPreferences(CAR_INFO, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(MAX_METER, maxMeter);
		editor.commit();
	}
	
	/**
	 * Returns true until writeUpdate has run: the missing-key default of 50 differs from the
	 * marker 5, so only a stored 5 yields false.
	 */
	public static boolean isUpdate(Context context){
		SharedPreferences sp = context.getSharedPreferences(PRODUCT_UPDATE, Context.MODE_PRIVATE);
		int update = sp.getInt(UPDATE, 50);
		if (update == 5){
			return false;
		}else{
			return true;
		}
	}
	
	public static void writeUpdate(Context context){
		SharedPreferences sp = context.getSharedPreferences(PRODUCT_UPDATE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(UPDATE, 5);
		editor.commit();
	}

}
