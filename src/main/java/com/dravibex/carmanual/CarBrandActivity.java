/*
 * Lists car brands grouped by first letter, with a side index of letters for jumping, and records
 * the chosen brand before opening its categories. onCreate does all setup only when the network is
 * connected: it wires the pull-to-refresh list and the index, shows a progress dialog, registers
 * with MainService and calls init(), which queues a GET_ALL_BRAND task. refresh(), the MyActivity
 * callback, receives REFRESH_BRAND with the brand list, groups it and installs the adapters.
 * ListAdapter renders one row per letter containing a nested list backed by ListAdapter2, and
 * NavigationListAdapter renders the letters alone.
 */
package com.dravibex.carmanual;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravibex.domain.CarBrand;
import com.dravibex.domain.CarInfo;
import com.dravibex.logic.MainService;
import com.dravibex.logic.MyActivity;
import com.dravibex.logic.Task;
import com.dravibex.tools.RefreshListView;
import com.dravibex.utils.AsyncLoadImage;
import com.dravibex.utils.NetUtils;
import com.dravibex.utils.Utility;
import com.dravibex.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 
 * @ClassName: CarBrandActivity
 * @Description: 选择汽车品牌
 * 
 */
public class CarBrandActivity extends Activity implements MyActivity {
	/**
	 * Operation code expected in param[0] of refresh().
	 */
	public static final int REFRESH_BRAND = 1;
	public static final int REFRESH_BRAND_LOGO = 2;
	private ProgressDialog progressDialog;
	private RefreshListView listView;
	private ListView navigationListView;
	private ListAdapter adapter;
	private NavigationListAdapter navigationListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.car_brand_list);
		// Without a connection nothing below runs, so the lists stay empty and the fields stay
		// unset.
		if(NetUtils.isNetConnected(CarBrandActivity.this)){
			listView = (RefreshListView)findViewById(R.id.list);
			
			// Pulling to refresh queues the same task as init(); the brands come back through
			// refresh(), so refreshing() itself returns null.
			listView.setOnRefreshListener(new RefreshListView.RefreshListener() {
				@Override
				public void refreshed(Object result) {
					
				}
				
				@Override
				public Object refreshing() {
					Task task = new Task();
					task.setTaskId(Task.GET_ALL_BRAND);
					MainService.newTask(task);
					
					return null;
				}
				
				@Override
				public void more() {
				}
			});
			
			navigationListView = (ListView)findViewById(R.id.navigationList);
			navigationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {

					// Both adapters are built from the same alpha list, so the tapped letter's
					// position is passed straight to the main list.
					listView.setSelection(arg2);
				}
			});
			
			navigationListView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Also jumps as soon as the index is touched or dragged, at the position
					// Utility.onTapDown derives from the event; returning false lets item clicks
					// still fire.
					listView.setSelection(Utility.onTapDown(event, navigationListView));
					return false;
				}
			});
			
			Activity activity = CarBrandActivity.this;
			// Climbs the getParent() chain to the outermost activity, whose window then hosts the
			// dialog.
			while (true) {
				if (activity.getParent() != null) {
					activity = activity.getParent();
				} else {
					break;
				}
			}
			
			if(null != activity){
				progressDialog = ProgressDialog.show(activity, null, "加载中...");
			}else{
				progressDialog = ProgressDialog.show(CarBrandActivity.this, null, "加载中...");
			}
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(true);
			
			MainService.addActivity(this);//注册到MainService
			init();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CarBrandActivity.java"); 
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CarBrandActivity.java"); 
		MobclickAgent.onPause(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// A first Back press is swallowed: super is not called and false is returned, so the
		// activity is not closed.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {// 物理返回按钮
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void init() {
		initService();
		Task task = new Task();
		task.setTaskId(Task.GET_ALL_BRAND);
		MainService.newTask(task);
	}
	
	/**
	 * @Title initService
	 * @return void
	 * @Description 起动主服务
	 */
	private void initService() {
		// onCreate reaches init() only when connected, so this dialog shows only if the connection
		// is lost between the two checks.
		if (!NetUtils.isNetConnected(CarBrandActivity.this)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
			builder.setTitle("设置网络连接");
			builder.setMessage("您还没打开网络连接，请设置打开网络在进行登陆!");
			builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
				}
			});
			builder.setNegativeButton("取消", null);
			builder.create().show();
		} else {
			// Starts MainService only when it is not already running, looked up by its class name.
			if (!Utils.isServiceRunning(CarBrandActivity.this,
					"com.dravibex.logic.MainService")) {
				// 开启主服务
				Intent intent = new Intent(
						"com.dravibex.logic.MainService");
				startService(intent);
			}
		}
	}

	//回调函数
	@Override
	public void refresh(Object... param) {
		// For REFRESH_BRAND, param[1] must be a List<CarBrand>.
		int operation = (Integer) param[0];
		switch (operation) {
			// 刷新车品牌列表
			case REFRESH_BRAND:
				progressDialog.dismiss();
				
				List<CarBrand> carBrands = (List<CarBrand>) param[1];
				// 根据首字母分组显示列表
				List<String> alpha = new ArrayList<String>();
				Map<String, List<CarBrand>> map = new HashMap<String, List<CarBrand>>();
				// One pass collects letters in order of first appearance and maps each letter to
				// its brands; e.g. brands with alpha B, A, B give alpha [B, A] and map {B: [b1,
				// b2], A: [a1]}. Letters are not sorted, so their order follows the incoming list.
				for (CarBrand carBrand : carBrands) {
					String alphaStr = carBrand.getAlpha();
					if (!alpha.contains(alphaStr)) {
						alpha.add(alphaStr);
						List<CarBrand> child = new ArrayList<CarBrand>();
						child.add(carBrand);
						map.put(alphaStr, child);
					} else {
						List<CarBrand> child = map.get(alphaStr);
						child.add(carBrand);
					}
				}
				
				Iterator<Map.Entry<String, List<CarBrand>>> iter = map.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<String, List<CarBrand>> entry = iter.next();
					String key = entry.getKey();
					List<CarBrand> val = entry.getValue();
					// Sorts each letter's brands by CarBrand's natural ordering; put on an
					// existing key only replaces the value, leaving the map's structure unchanged
					// during iteration.
					Collections.sort(val);
					map.put(key, val);
				}
				// The shared alpha list keeps positions in the index and the main list aligned.
				adapter = new ListAdapter(alpha, map);
				navigationListAdapter = new NavigationListAdapter(alpha);
				listView.setAdapter(adapter);
				navigationListView.setAdapter(navigationListAdapter);
			break;
		}

	}
	
	/**
	 * One row per letter: the letter header plus a nested ListView holding that letter's brands.
	 */
	class ListAdapter extends BaseAdapter {
		private List<String> alphas;
		Map<String, List<CarBrand>> map;
		
		public ListAdapter(List<String> alphas, Map<String, List<CarBrand>> map){
			this.alphas = alphas;
			this.map = map;
		}
		
		@Override
		public int getCount() {
			return alphas.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// The fresh Holder is replaced by the stored tag when a view is reused.
			Holder holder = new Holder();
			if (convertView == null) {
				convertView = LayoutInflater.from(CarBrandActivity.this).inflate(R.layout.car_brand_list_a, null);
				holder.list = (ListView)convertView.findViewById(R.id.list);
				holder.tv = (TextView)convertView.findViewById(R.id.carFirstLetter);
				convertView.setTag(holder);
			}else{
				holder = (Holder)convertView.getTag();
			}

			holder.tv.setText(alphas.get(position));
			holder.list.setAdapter(new ListAdapter2(map.get(alphas.get(position))));
			// Sizes the nested list to fit all its children so every brand of the letter is shown
			// in the row.
			Utility.setListViewHeightBasedOnChildren(holder.list);
			holder.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// position picks the letter and arg2 the brand within it. The brand is written
					// into the shared MainService.nowCarInfo, created if absent, and
					// CarGateGoryActvity is then opened with brand_id inside the parent, which
					// must be a ChooseCarGroup.
					CarBrand carBrand = map.get(alphas.get(position)).get(arg2);
					    if (null == MainService.nowCarInfo) {
					        MainService.nowCarInfo = new CarInfo();
                        }
					    
					    MainService.nowCarInfo.setBrandId(carBrand.getId());
					    MainService.nowCarInfo.setBrandName(carBrand.getName());
					    MainService.nowCarInfo.setBrandImageUrl(carBrand.getImageUrl());
					    MainService.nowCarInfo.setBrandAlpha(carBrand.getAlpha());
					    
						Bundle bundle = new Bundle();
						bundle.putInt("brand_id", carBrand.getId());
						ChooseCarGroup chooseCarGroup = (ChooseCarGroup) getParent();
						chooseCarGroup.launchActivity("CarGateGoryActvity",CarGateGoryActvity.class, bundle); 
				}
			});
			return convertView;
		}
		
		class Holder {
			ListView list;
			TextView tv;
		}
	}
	

	
	/**
	 * Rows for the brands of a single letter: name and logo.
	 */
	class ListAdapter2 extends BaseAdapter {
		private List<CarBrand> carBrands;
		
		public ListAdapter2(List<CarBrand> carBrands){
			this.carBrands = carBrands;
		}
		
		@Override
		public int getCount() {
			return carBrands.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			final CarBrand carBrand = carBrands.get(position);
			
			// 实例化控件和获取参数部分
			if(null == convertView){
				holder = new Holder();
				convertView = LayoutInflater.from(CarBrandActivity.this).inflate(R.layout.car_brand_list_item, null);

				holder.img = (ImageView)convertView.findViewById(R.id.carLogo);
				holder.tv = (TextView)convertView.findViewById(R.id.carName);

				convertView.setTag(holder);
			}else{
				holder = (Holder)convertView.getTag();
			}
			
			holder.tv.setText(carBrand.getName());
			// The tag records which URL this possibly recycled ImageView wants now; the callback
			// sets the image only while the tag still matches, so a late load for a reused row
			// does not replace a newer logo.
			holder.img.setTag(carBrand.getImageUrl());
			final ImageView img = holder.img;
			
			Drawable carBrandLogoDrawable = AsyncLoadImage.newInstance().loadDrawable(
					carBrand.getImageUrl(), new AsyncLoadImage.ImageCallback() {
						@Override
						public Drawable imageLoad(Drawable imageDrawable,
								String imageUrl) {
							if(carBrand.getImageUrl().equals(img.getTag())){
								img.setImageDrawable(imageDrawable);
							}
							return null;
						}
					});
			
			// No drawable yet means the load is pending: the default logo shows until the callback
			// delivers the image.
			if (null == carBrandLogoDrawable) {
				holder.img.setImageResource(R.drawable.car_logo_default);
			} else {
				holder.img.setImageDrawable(carBrandLogoDrawable);
			}
			
			// The divider is hidden under the last brand of the letter.
			if(position == carBrands.size() - 1){
				convertView.findViewById(R.id.line).setVisibility(View.GONE);
			}
			return convertView;
		}
		
		class Holder {//封装类
			ImageView img;
			TextView tv;
		}
	}

	
	/**
	 * Renders each letter of the side index, in the same order as the main list's sections.
	 */
	class NavigationListAdapter extends BaseAdapter {
		public List<String> alphas;
		
		public NavigationListAdapter(List<String> alphas){
			this.alphas = alphas;
		}
		
		@Override
		public int getCount() {
			return alphas.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView = LayoutInflater.from(CarBrandActivity.this).inflate(R.layout.navigation_list_item, null);
			}
			
			TextView tv = (TextView)convertView.findViewById(R.id.tv);
			tv.setText(alphas.get(position));
			
			return convertView;
		}
	}
}
