/*
 * Runs a background worker that turns queued Task objects into HTTP GET requests and delivers the
 * parsed results to registered screens. Screens register through addActivity and queue work with
 * newTask. The thread started in onCreate keeps taking the head of allTask, and doTask fetches and
 * parses the data, posts it to the handler, and only then removes the task. The handler passes
 * each result to the first registered activity whose class name contains a fixed fragment. The
 * static isrun flag, cleared by onDestroy or exitApp, ends the worker loop.
 */
package com.dravibex.logic;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.dravibex.domain.CarBrand;
import com.dravibex.domain.CarInfo;
import com.dravibex.domain.CarSeries;
import com.dravibex.domain.CarStyle;
import com.dravibex.domain.DiscountProduct;
import com.dravibex.domain.ManualTable;
import com.dravibex.domain.ShopInfo;
import com.dravibex.domain.SuggestManual;
import com.dravibex.model.HttpUtils;
import com.dravibex.model.JsonParse;
import com.dravibex.utils.NetUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class MainService extends Service implements Runnable{
	
	/**
	 * Each task appends its endpoint to this base; for example, GET_ALL_BRAND requests API_PATH +
	 * "brands".
	 */
	public static final String API_PATH = "http://carservice.example/api/";
	public static ArrayList<Activity> allActivity = new ArrayList<Activity>();  // 所有Activity
	/**
	 * Copy-on-write, so newTask can add from the UI thread while the worker reads and removes
	 * entries; a task stays at index 0 until its result is posted.
	 */
	private static List<Task> allTask = new CopyOnWriteArrayList<Task>();				// 所有Task
	private static String tag = "MainService";
	/**
	 * Static, so exitApp can stop the worker without a service instance; onCreate sets it back to
	 * true before starting a new thread.
	 */
	private static boolean isrun = true;										// Service运行标记
	public static CarInfo nowCarInfo = null;										// 当前车辆信息缓存
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	/**
	 * Service初始化
	 */
	public void onCreate(){
		super.onCreate();
		Thread thread = new Thread(this);
		isrun = true;
		thread.start();
	}
	
	/**
	 * 销毁时调用
	 */
	public void onDestroy(){
		super.onDestroy();
		isrun = false;
	}
	
	/**
	 * 添加Activity到所有Activity集合中
	 * @param activity
	 */
	public static void addActivity(Activity activity){
		/* 清除所有已经销毁的Activity */
		for (int i = 0; i < allActivity.size(); i++) {
			// Finishing activities are pruned on every registration; i-- keeps the index on the
			// element that shifted into the removed slot.
			if (allActivity.get(i).isFinishing() == true){
				allActivity.remove(i);
				i --;
			}
		}
		allActivity.add(activity);
	}
	
	/**
	 * 删除指定的Activity
	 * @param activityName
	 */
	public static void removeActivity(String activityName){
		for (int i = 0; i < allActivity.size(); i++) {
			// Matches the full class name exactly, unlike getActivityByName, which accepts a
			// fragment; every matching entry is removed.
			if (allActivity.get(i).getClass().getName().equals(activityName) == true){
				allActivity.remove(i);
				i --;
			}
		}
	}
	
	/**
	 * 创建新的Task
	 * @param task
	 */
	public static void newTask(Task task){
		// At least one activity must be registered, since element 0 supplies the context for the
		// connectivity check; when offline, the task is dropped without notice.
		if (NetUtils.isNetConnected(allActivity.get(0))){
			allTask.add(task);
		}
	}
	
	
	/* ********************************************************************************************
	 * 任务处理区
	 */
	
	public void run() {
		while (isrun){
			// The lock is held for the whole doTask call, network request included, and the loop
			// polls without pausing while the list is empty.
			synchronized (allTask) {
				if (allTask.size() > 0){
					Task task = allTask.get(0);
					if (task != null){
						doTask(task);
					}
				}
			}
		}
	}
	
	/* 消息处理 */
	private Handler handler = new Handler(){
		// Each name fragment must occur in the target activity's class name; a result whose
		// activity is no longer registered is dropped. Some results carry a leading int: 1 for
		// brands, suggestions and more products, and 0 for the first product page.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs on the main thread, where the service object was created, so refresh may update
			// views; msg.what is the task id set in doTask, and ids with no case here are ignored.
			switch (msg.what) {
			case Task.GET_ALL_BRAND:		// 返回所有汽车品牌
				MyActivity activity1 = (MyActivity) getActivityByName("CarBrandActivity");
				if (activity1 != null)
					activity1.refresh(1, msg.obj);
				break;
				
			case Task.GET_ALL_SERIES:		// 返回所有汽车车系
				MyActivity activity2 = (MyActivity) getActivityByName("CarGateGoryActvity");
				if (activity2 != null)
					activity2.refresh(msg.obj);
				break;
				
			case Task.GET_STYLES:			// 返回汽车所有款式
				MyActivity activity3 = (MyActivity) getActivityByName("CarStyleActivity");
				if (activity3 != null)
					activity3.refresh(msg.obj);
				break;
				
			case Task.GET_4S_PROJECT:		// 返回所有4s维修项目
				MyActivity activity4 = (MyActivity) getActivityByName("UncoverActivity");
				if (activity4 != null)
					activity4.refresh(msg.obj);
				break;
				
			case Task.GET_SUGGEST_MANUAL: 	// 返回车主建议的保养
				MyActivity activity5 = (MyActivity) getActivityByName("MyLoveCarActivity");
				if (activity5 != null)
					activity5.refresh(1, msg.obj);
				break;
				
			case Task.GET_MANUAL_TABLE: 	// 返回保养手册
				MyActivity activity6 = (MyActivity) getActivityByName("ManualActivity");
				if (activity6 != null)
					activity6.refresh(msg.obj);
				break;
			case Task.GET_DISCOUNT_PRODUCT: 	// 返回优惠商品
				MyActivity activity7 = (MyActivity) getActivityByName("ProductActivity");
				if (activity7 != null)
					activity7.refresh(0, msg.obj);
				break;
			case Task.MORE_DISCOUNT_PRODUCT: 	// 返回更多优惠商品
				MyActivity activity8 = (MyActivity) getActivityByName("ProductActivity");
				if (activity8 != null)
					activity8.refresh(1, msg.obj);
				break;
			}
		};
	};
	
	/**
	 * 处理Task
	 * @param task
	 */
	@SuppressWarnings("unchecked")
	private void doTask(Task task){
		int taskId = task.getTaskId();
		Message msg = handler.obtainMessage();
		msg.what = taskId;
		String url;
		switch (taskId) {
		case Task.GET_ALL_BRAND:
			url = API_PATH + "brands";
			String rs = HttpUtils.get(url, null);
			List<CarBrand> carBrands = JsonParse.parseCarBrand(rs);
			msg.obj = carBrands;
			break;
			
		case Task.GET_ALL_SERIES:
			url = API_PATH + "series";
			Map params = task.getTaskParams();
			String rs2 = HttpUtils.get(url, params);
			List<CarSeries> carSeries = JsonParse.parseCarSeries(rs2);
			msg.obj = carSeries;
			break;
			
		case Task.GET_STYLES:
			url = API_PATH + "styles";
			Map params3 = task.getTaskParams();
			String rs3 = HttpUtils.get(url, params3);
			List<CarStyle> carStyles = JsonParse.parseCarStyles(rs3);
			msg.obj = carStyles;
			break;
			
		case Task.GET_4S_PROJECT:
			url = API_PATH + "4s_service";
			Map params4 = task.getTaskParams();
			String rs4 = HttpUtils.get(url, params4);
			ShopInfo shopInfo = JsonParse.parseShopService(rs4);
			msg.obj = shopInfo;
			break;
			
		case Task.GET_SUGGEST_MANUAL:
			url = API_PATH + "get_advise";
			Map params5 = task.getTaskParams();
			String rs5 = HttpUtils.get(url, params5);
			SuggestManual suggestManual = JsonParse.parseSuggestManual(rs5);
			msg.obj = suggestManual;
			break;
		
		case Task.GET_MANUAL_TABLE:
			url = API_PATH + "manual";
			Map params6 = task.getTaskParams();
			String rs6 = HttpUtils.get(url, params6);
			ManualTable manualTable = JsonParse.parseManualTable(rs6);
			msg.obj = manualTable;
			break;
		
		case Task.GET_DISCOUNT_PRODUCT:
			url = API_PATH + "groupon_items";
			Map params7 = task.getTaskParams();
			String rs7 = HttpUtils.get(url, params7);
			DiscountProduct discountProduct = JsonParse.parseDiscountProduct(rs7);
			msg.obj = discountProduct;
			break;
		// Uses the same endpoint and parser as GET_DISCOUNT_PRODUCT; only the id differs, and the
		// handler turns it into the leading refresh argument.
		case Task.MORE_DISCOUNT_PRODUCT:
			url = API_PATH + "groupon_items";
			Map params8 = task.getTaskParams();
			String rs8 = HttpUtils.get(url, params8);
			DiscountProduct discountProduct2 = JsonParse.parseDiscountProduct(rs8);
			msg.obj = discountProduct2;
			break;
		}
		// The result is posted before removal, so the task stays at the head of the list until its
		// data is on its way to the main thread.
		handler.sendMessage(msg);
		allTask.remove(task);
	}
	
	
	/* ##################################################################################
	 *  系统操作区
	 */
	
	/**
	 * 完全退出系统
	 * @param context
	 */
	public static void exitApp(Context context){
		// Every registered activity is finished and the service is stopped by its action string;
		// System.exit(0) then ends the process, so nothing after it runs.
		for (Activity activity : allActivity) {
			activity.finish();
		}
		Intent service = new Intent("com.dravibex.logic.MainService");
		context.stopService(service);
		isrun = false;
		System.exit(0);
	}
	
	/**
	 * 根据名称获取相应名称Activity
	 * @param name
	 * @return
	 */
	public static Activity getActivityByName(String name){
		// Every registered class name is logged on each lookup; then the first activity whose full
		// class name contains the fragment is returned, or null if none does.
		for (Activity activity : allActivity) {
			Log.d(tag, activity.getClass().getName());
		}
		for (Activity activity : allActivity) {
			if (activity.getClass().getName().indexOf(name) >= 0){
				return activity;
			}
		}
		return null;
	}

}
