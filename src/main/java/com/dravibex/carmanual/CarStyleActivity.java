/*
 * Lists the styles of the series chosen on the previous screen, grouped by model year. onCreate
 * shows the logo and series name from nowCarInfo, reads "serie_id" and calls init, which queues a
 * GET_STYLES task. refresh groups the returned styles into a year list and a year-to-styles map
 * and sorts both. It binds a YearListAdapter whose rows each hold a nested ListView of styles. It
 * also fills the side year list, used to jump the main list, when there are more than two years.
 * Picking a style updates nowCarInfo, resets the stored on-road time, saves the car and starts
 * MainActivity on the tab of the hosting group. It then finishes the parent and removes three
 * activities from MainService.
 */
package com.dravibex.carmanual;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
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

import com.dravibex.domain.CarInfo;
import com.dravibex.domain.CarStyle;
import com.dravibex.logic.DiskHelper;
import com.dravibex.logic.MainService;
import com.dravibex.logic.MyActivity;
import com.dravibex.logic.Task;
import com.dravibex.utils.SortUtils;
import com.dravibex.utils.Utility;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 选择车型
 */
public class CarStyleActivity extends Activity implements MyActivity {

	private TextView carCateGory;

	private ImageView carLogo;

	private ListView yearLists;

	private ListView navigationListView;

	private ProgressDialog progressDialog;

	private int serieId;

	private NavigationListAdapter navigationListAdapter;
	private YearListAdapter yearListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.car_style);

		/* 初始logo头像 */
		carLogo = (ImageView) findViewById(R.id.carLogo);
		final CarInfo carInfo = MainService.nowCarInfo;
		// Relies on the logo the series screen stored on nowCarInfo, which may be null.
		carLogo.setImageDrawable(carInfo.getLogo());

		/* 初始化车系名称 */
		carCateGory = (TextView) findViewById(R.id.carCategory);
		carCateGory.setText(carInfo.getSerieName());

		/* 车型列表 */
		yearLists = (ListView) findViewById(R.id.list);

		/* 侧导航栏 */
		navigationListView = (ListView) findViewById(R.id.navigationList);
		navigationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Positions match because the navigation adapter and the year adapter are built
				// from the same year list.
				yearLists.setSelection(arg2);
			}
		});

		// 右边滚动
		navigationListView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Selects the year row under the touch. Returning false lets the list still handle
				// the touch.
				yearLists.setSelection(Utility.onTapDown(event, navigationListView));
				return false;
			}
		});
		
		// The dialog is attached to the activity two levels up when there is one, otherwise to
		// this one.
		Activity parent = getParent().getParent();
		
		if (parent != null) {
			progressDialog = ProgressDialog.show(parent, null, "加载中...");
		}else {
			progressDialog =ProgressDialog.show(this, null, "加载中...");
		}
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(true);
		
		// Must be set before init(), which sends it as the task's "serie_id" parameter.
		serieId = getIntent().getExtras().getInt("serie_id");
		MainService.addActivity(this);

		init();
	}

	@Override
	public void onResume() {
		super.onResume();
		// 友盟统计
		MobclickAgent.onPageStart("CarStyleActivity.java");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// 友盟统计
		MobclickAgent.onPageEnd("CarStyleActivity.java");
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// 返回键不在此处理
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void init() {

		Task task = new Task();
		task.setTaskId(Task.GET_STYLES);
		Map<String, String> taskParams = new HashMap<String, String>();
		taskParams.put("serie_id", Integer.toString(serieId));
		task.setTaskParams(taskParams);

		MainService.newTask(task);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void refresh(Object... params) {
		progressDialog.dismiss();
		List<CarStyle> carStyles = (List<CarStyle>) params[0];
		// year keeps each distinct year once, in first-seen order, and map collects that year's
		// styles. Example: styles with years 2, 1, 2 give year [2, 1] and map {2: [s0, s2], 1:
		// [s1]}.
		List<Integer> year = new ArrayList<Integer>();
		Map<Integer, List<CarStyle>> map = new HashMap<Integer, List<CarStyle>>();

		for (CarStyle carStyle : carStyles) {
			int iyear = carStyle.getYear();
			if (!year.contains(iyear)) {
				year.add(iyear);
				List<CarStyle> child = new ArrayList<CarStyle>();
				child.add(carStyle);
				map.put(iyear, child);
			} else {
				map.get(iyear).add(carStyle);
			}
		}

		Iterator<?> iter = map.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<Integer, List<CarStyle>> entry = (Map.Entry<Integer, List<CarStyle>>) iter
					.next();
			Integer key = entry.getKey();
			List<CarStyle> val = entry.getValue();
			Collections.sort(val);
			// Re-putting an existing key only replaces its value, which is not a structural
			// change, so the iteration continues; the sort above already reordered the list in
			// place.
			map.put(key, val);
		}
		// Reordering the year list keeps rows aligned with the map, because lookups go by year
		// value and not by position.
		SortUtils.iSort(year);
		yearListAdapter = new YearListAdapter(year,map);
		yearLists.setAdapter(yearListAdapter);
		
		// With two or fewer years, no adapter is set and the side list stays empty.
		if (year.size() > 2) {
			// 右侧年份导航栏
			navigationListAdapter = new NavigationListAdapter(year);
			navigationListView.setAdapter(navigationListAdapter);
		}
		
	}

	class NavigationListAdapter extends BaseAdapter {

		public List<Integer> years;

		public NavigationListAdapter(List<Integer> years) {
			this.years = years;
		}

		@Override
		public int getCount() {
			return years.size();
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
			if (convertView == null) {
				convertView = LayoutInflater.from(CarStyleActivity.this)
						.inflate(R.layout.navigation_list_item2, null);
			}

			TextView tv = (TextView) convertView.findViewById(R.id.tv);
			tv.setText("" + String.valueOf(years.get(position)));
			return convertView;
		}
	}

	/**
	 * Each row shows a year header plus a nested ListView of that year's styles, with a fresh
	 * ListAdapter bound on every getView.
	 */
	class YearListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return year.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class Holder {
			ListView list;
			TextView tv;
		}

		
		private List<Integer> year;
		private Map<Integer, List<CarStyle>> map;
		
		public YearListAdapter(List<Integer> year,
				Map<Integer, List<CarStyle>> map) {
			this.year = year;
			this.map = map;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// This new Holder is stored only when a row is inflated; recycled rows use the one
			// already in the tag, which is why holder1 is read back from the view.
			Holder holder = new Holder();
			if (convertView == null) {
				convertView = LayoutInflater.from(CarStyleActivity.this)
						.inflate(R.layout.car_brand_list_a, null);
				holder.list = (ListView) convertView.findViewById(R.id.list);
				holder.tv = (TextView) convertView
						.findViewById(R.id.carFirstLetter);
				convertView.setTag(holder);
			}

			Holder holder1 = (Holder) convertView.getTag();

			String iyear = String.valueOf(year.get(position));
			holder1.tv.setText("" + iyear);
			holder1.list.setAdapter(new ListAdapter(map.get(year.get(position))));
			Utility.setListViewHeightBasedOnChildren(holder1.list);

			/* 车型 */
			holder1.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// 把选中的车型放到缓存
					CarStyle carStyle = map.get(year.get(position)).get(arg2);
					MainService.nowCarInfo.setStyleId(carStyle.getId());
					MainService.nowCarInfo.setStyleName(carStyle.getName());
					MainService.nowCarInfo.setYear(carStyle.getYear());
					// Writes -1, the value CarInfoActivity reads as "no on-road date", since the
					// date belonged to the previous car.
					DiskHelper.writeFristTime(CarStyleActivity.this, -1);
					// 把选中车型的信息写入缓存
					DiskHelper.writeCarInfo(MainService.nowCarInfo,
							CarStyleActivity.this);

					// 转到首页
					Intent intent = new Intent();
					// 获取父类
					ActivityGroup parent = (ActivityGroup) getParent()
							.getParent();
					// tabTag names the tab group hosting this flow; with no host (the first run)
					// it names the manual tab.
					Bundle bundle = new Bundle();
					// The group two levels up decides which tab MainActivity opens; anything
					// unmatched, including no group, falls back to fristTab.
					if (parent instanceof FristTabGroup) {
						bundle.putInt("tabTag", R.id.fristTab);
					} else if (parent instanceof SecondTabGroup) {
						bundle.putInt("tabTag", R.id.secondTab);
					} else if (parent instanceof FourthTabGroup) {
						bundle.putInt("tabTag", R.id.fourthTab);
					} else if (parent instanceof ThridTabGroup) {
						bundle.putInt("tabTag", R.id.thridTab);
					} else {
						bundle.putInt("tabTag", R.id.fristTab);
					}
					intent.putExtras(bundle);
					intent.setClass(CarStyleActivity.this, MainActivity.class);
					startActivity(intent);
					// Finishes the immediate parent group hosting this flow, after MainActivity
					// has been started.
					getParent().finish();
					// Removes activities registered with MainService, matched by their full class
					// name.
					MainService.removeActivity("com.dravibex.carmanual.ManualActivity");
					MainService.removeActivity("com.dravibex.carmanual.UncoverActivity");
					MainService.removeActivity("com.dravibex.carmanual.MyLoveCarActivity");
					
				}
			});

			return convertView;
		}
	}

	class ListAdapter extends BaseAdapter {

		List<CarStyle> carStyles;

		public ListAdapter(List<CarStyle> carStyles) {
			this.carStyles = carStyles;
		}

		@Override
		public int getCount() {
			return carStyles.size();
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
			View view = convertView;
			Holder holder;
			if (view == null) {
				holder = new Holder();
				view = LayoutInflater.from(CarStyleActivity.this).inflate(
						R.layout.car_gategory_item, null);
				holder.tv = (TextView) view.findViewById(R.id.carCategory);
				view.setTag(holder);
			} else {
				// convertView is the same object as view here, since view was only copied from it.
				holder = (Holder) convertView.getTag();
			}

			holder.tv.setText(carStyles.get(position).getName());

			// The last style of each year hides its divider line.
			if (position == carStyles.size() - 1) {
				view.findViewById(R.id.line).setVisibility(View.GONE);
			}
			return view;
		}

		class Holder {
			TextView tv;
		}
	}
}
