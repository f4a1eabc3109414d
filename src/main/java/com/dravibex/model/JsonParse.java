/*
 * Turns JSON response strings into domain objects, using static methods that share no state. Three
 * parsers read a top-level array into a list of brands, series or styles; the rest read one object
 * with a nested array. Each relative "image" value is prefixed with IMAGE_PATH. Errors never reach
 * the caller: the array parsers print the stack trace and return the items parsed before the
 * failure, while the object parsers catch any Exception silently and return the object filled only
 * up to the failing key.
 */
package com.dravibex.model;

import android.util.Log;

import com.dravibex.domain.CarBrand;
import com.dravibex.domain.CarSeries;
import com.dravibex.domain.CarStyle;
import com.dravibex.domain.DiscountProduct;
import com.dravibex.domain.Maintain;
import com.dravibex.domain.ManualTable;
import com.dravibex.domain.ProductInfo;
import com.dravibex.domain.ShopInfo;
import com.dravibex.domain.ShopService;
import com.dravibex.domain.SuggestMaintain;
import com.dravibex.domain.SuggestManual;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParse {
	
	private static String tag = "JsonParse";
	
	/**
	 * Joined to image names by plain concatenation, so an "image" value of "a.png" becomes
	 * IMAGE_PATH followed by "a.png", with no check for a leading slash.
	 */
	private static String IMAGE_PATH = "http://shop.example/";
	
	public static List<CarBrand> parseCarBrand(String json){
		List<CarBrand> cbs = new ArrayList<>();
		JSONArray jsonArray;
		try {
			// A malformed string or a missing or mistyped key ends the loop at that element; for
			// example, if the third element lacks "weight", the list returned holds the first two.
			jsonArray = new JSONArray(json);
			for(int i=0; i<jsonArray.length(); i++){
				JSONObject item = jsonArray.getJSONObject(i);
				CarBrand cb = new CarBrand();
				cb.setId(item.getInt("id"));
				cb.setName(item.getString("name"));
				cb.setImageUrl(IMAGE_PATH + item.getString("image"));
				cb.setAlpha(item.getString("alpha"));
				cb.setWeight(item.getInt("weight"));
				cbs.add(cb);
				Log.d(tag, cb.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return cbs;
	}
	
	public static List<CarSeries> parseCarSeries(String json){
		List<CarSeries> css = new ArrayList<>();
		JSONArray jsonArray;
		try {
			// Same pattern as parseCarBrand, with partial results kept on failure.
			jsonArray = new JSONArray(json);
			for(int i=0; i<jsonArray.length(); i++){
				JSONObject item = jsonArray.getJSONObject(i);
				CarSeries cs = new CarSeries();
				cs.setId(item.getInt("id"));
				cs.setName(item.getString("name"));
				cs.setImage(IMAGE_PATH + item.getString("image"));
				cs.setAlpha(item.getString("alpha"));
				cs.setWeight(item.getInt("weight"));
				css.add(cs);
				Log.d(tag, cs.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return css;
	}
	
	public static List<CarStyle> parseCarStyles(String json){
		List<CarStyle> cts = new ArrayList<>();
		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray(json);
			for(int i=0; i<jsonArray.length(); i++){
				JSONObject item = jsonArray.getJSONObject(i);
				CarStyle cts0 = new CarStyle();
				cts0.setId(item.getInt("id"));
				cts0.setName(item.getString("name"));
				// Styles carry a year and no image, so no IMAGE_PATH prefix is applied.
				cts0.setYear(item.getInt("year"));
				cts0.setWeight(item.getInt("weight"));
				cts.add(cts0);
				Log.d(tag, cts0.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return cts;
	}
	
	public static ShopInfo parseShopService(String json){
		ShopInfo shopInfo = new ShopInfo();
		List<ShopService> shopServices = new ArrayList<>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			shopInfo.setCity(jsonObject.getString("city"));
			// "service" is read once as text only for logging and again as a raw value; the cast
			// to JSONArray throws ClassCastException if it is not an array, which the catch below
			// swallows.
			String serviceString = jsonObject.getString("service");
			Log.d(tag, serviceString);
			JSONArray jsonArray = (JSONArray)jsonObject.get("service");
			for(int i=0; i<jsonArray.length(); i++){
				JSONObject jsonObject0 = (JSONObject) jsonArray.get(i);
				ShopService shopService = new ShopService();
				shopService.setAmount(jsonObject0.getString("amount"));
				shopService.setMname(jsonObject0.getString("mname"));
				// hour_fee is passed as the raw Object, so it may arrive as a number, a string or
				// JSONObject.NULL, depending on the response.
				shopService.setHourFee(jsonObject0.get("hour_fee"));
				shopService.setPrice(jsonObject0.getDouble("price"));
				shopService.setMid(jsonObject0.getInt("mid"));
				Log.d(tag, shopService.toString());
				shopServices.add(shopService);
			}
			// The service list is attached only after every element parses; one bad element leaves
			// the services unset while city is already filled.
			shopInfo.setShopServices(shopServices);
		} catch (Exception e) {

		}
		Log.d(tag, shopInfo.toString());
		return shopInfo;
	}
	
	public static SuggestManual parseSuggestManual(String json){
		SuggestManual suggestManual = new SuggestManual();
		try {
			JSONObject jsonObject = new JSONObject(json);
			// Distance and time are read first, so they survive a failure later in the nested
			// array.
			suggestManual.setSuggestDistance(jsonObject.getInt("suggest_distance"));
			suggestManual.setSuggestTime(jsonObject.getInt("suggest_time"));
			List<SuggestMaintain> maintains = new ArrayList<>();
			JSONArray jsonArray = jsonObject.getJSONArray("suggest_maintains");
			for(int i=0; i<jsonArray.length(); i++){
				JSONObject jsonObject0 = jsonArray.getJSONObject(i);
				SuggestMaintain maintain = new SuggestMaintain();
				maintain.setMid(jsonObject0.getInt("mid"));
				maintain.setAmount(jsonObject0.getString("amount"));
				maintain.setCycleDistance(jsonObject0.getInt("cycle_distance"));
				maintain.setCycleTime(jsonObject0.getInt("cycle_time"));
				maintain.setImage(IMAGE_PATH + jsonObject0.getString("image"));
				maintain.setMname(jsonObject0.getString("mname"));
				// Price is kept as the raw JSON value instead of being converted to a number.
				maintain.setPrice(jsonObject0.get("price"));
				maintain.setStatus(jsonObject0.getString("status"));
				maintains.add(maintain);
			}
			// As with the shop services, the list is attached only if every suggested item parses.
			suggestManual.setSuggestMaintains(maintains);
		} catch (Exception e) {
			
		}
		Log.d(tag, suggestManual.toString());
		return suggestManual;
	}
	
	public static ManualTable parseManualTable(String json){
		ManualTable manualTable = new ManualTable();
		try {
			JSONObject jsonObject = new JSONObject(json);
			manualTable.setWarrantyTime(jsonObject.getInt("warranty_time"));
			// A JSON null here reads back as the text "null", so the comparison skips getInt,
			// which would throw and abort every field after it; warrantyMeter then keeps its
			// default.
			if(!jsonObject.getString("warranty_meter").equals("null")){
				manualTable.setWarrantyMeter(jsonObject.getInt("warranty_meter"));
			}
			manualTable.setMeter1(jsonObject.getInt("meter_1"));
			manualTable.setTime1(jsonObject.getInt("time_1"));
			manualTable.setMeter2(jsonObject.getInt("meter_2"));
			manualTable.setTime2(jsonObject.getInt("time_2"));
			manualTable.setMeterGap(jsonObject.getInt("meter_gap"));
			manualTable.setTimeGap(jsonObject.getInt("time_gap"));
			List<Maintain> maintains = new ArrayList<>();
			// Any missing top-level key before this point leaves the later fields and the maintain
			// list unset.
			JSONArray jsonArray = jsonObject.getJSONArray("maintains");
			for(int i=0; i<jsonArray.length(); i++){
				JSONObject jsonObject0 = jsonArray.getJSONObject(i);
				Maintain maintain = new Maintain();
				maintain.setMid(jsonObject0.getInt("mid"));
				maintain.setName(jsonObject0.getString("mname"));
				maintain.setMeter1(jsonObject0.getInt("meter_1"));
				maintain.setMeter2(jsonObject0.getInt("meter_2"));
				maintain.setMeterGap(jsonObject0.getInt("meter_gap"));
				maintain.setTime1(jsonObject0.getInt("time_1"));
				maintain.setTime2(jsonObject0.getInt("time_2"));
				maintain.setTimeGap(jsonObject0.getInt("time_gap"));
				maintain.setStatus(jsonObject0.getString("status"));
				maintains.add(maintain);
			}
			manualTable.setMaintains(maintains);
		} catch (Exception e) {
			
		}
		Log.d(tag, manualTable.toString());
		return manualTable;
	}
	
	public static DiscountProduct parseDiscountProduct(String json){
		DiscountProduct discountProduct = new DiscountProduct();
		
		try {
			JSONObject jsonObject = new JSONObject(json);
			// count comes from the response as given and is not derived from the length of items.
			discountProduct.setCount(jsonObject.getInt("count"));
			List<ProductInfo> productInfos = new ArrayList<>();
			JSONArray jsonArray = jsonObject.getJSONArray("items");
			for(int i=0; i<jsonArray.length(); i++){
				JSONObject jsonObject0 = jsonArray.getJSONObject(i);
				ProductInfo productInfo = new ProductInfo();
				// The id is parsed as an int here; Database stores it as TEXT and parses it back
				// when reading.
				productInfo.setId(jsonObject0.getInt("id"));
				productInfo.setDiscount(jsonObject0.getDouble("discount"));
				productInfo.setFreeShip(jsonObject0.getBoolean("free_ship"));
				productInfo.setHot(jsonObject0.getBoolean("hot"));
				productInfo.setImage(IMAGE_PATH + jsonObject0.getString("image"));
				productInfo.setOriginalPrice(jsonObject0.getDouble("original_price"));
				productInfo.setPrice(jsonObject0.getDouble("price"));
				productInfo.setSource(jsonObject0.getString("source"));
				productInfo.setTitle(jsonObject0.getString("title"));
				productInfo.setUrl(jsonObject0.getString("url"));
				productInfos.add(productInfo);
			}
			// Products are attached only when every item parses, so one bad item yields count
			// without a product list.
			discountProduct.setProductInfos(productInfos);
		} catch (Exception e) {
		}
		
		return discountProduct;
	}
	
}
