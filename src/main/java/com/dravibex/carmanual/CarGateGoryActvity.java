/*
 * Shows the series of the brand held in MainService.nowCarInfo and lets the user pick one.
 * onCreate first shows the brand logo and name and opens a progress dialog. It then reads
 * "brand_id" from the intent, registers with MainService and calls init, which queues a
 * GET_ALL_SERIES task carrying that id. refresh expects the series list in params[0]; it dismisses
 * the dialog, sorts the list and binds it. A row tap copies that series into the shared nowCarInfo
 * and asks the hosting ChooseCarGroup to launch CarStyleActivity with "serie_id".
 */
package com.dravibex.carmanual;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravibex.domain.CarInfo;
import com.dravibex.domain.CarSeries;
import com.dravibex.logic.MainService;
import com.dravibex.logic.MyActivity;
import com.dravibex.logic.Task;
import com.dravibex.utils.AsyncLoadImage;
import com.umeng.analytics.MobclickAgent;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择车系
 */
public class CarGateGoryActvity extends Activity implements MyActivity {

	private TextView carCategory;

	private ImageView carLogo;
	private ListView listView;
	private int brandId;
	
	private ProgressDialog progressDialog;
	
	/**
	 * Stays null until refresh runs; the item click handler reads its list to map a tapped
	 * position back to a series.
	 */
	private ListAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.car_gategory);
		
		/* 初始logo头像 */
		carLogo = (ImageView) findViewById(R.id.carLogo);
		final CarInfo carInfo = MainService.nowCarInfo;
		
		// The tag records which URL this view expects, so the callback only applies an image whose
		// URL still matches the tag.
		carLogo.setTag(carInfo.getBrandImageUrl());
		// A non-null return is shown at once; otherwise the default logo is shown until the
		// callback delivers the image and stores it on carInfo.
		Drawable drawable = AsyncLoadImage.newInstance().loadDrawable(
				carInfo.getBrandImageUrl(), new AsyncLoadImage.ImageCallback() {
					
					@Override
					public Drawable imageLoad(Drawable image, String imageUrl) {
						if (carInfo.getBrandImageUrl().equals(carLogo.getTag())) {
							carLogo.setImageDrawable(image);
							carInfo.setLogo(image);
						}
						return null;
					}
				});
		if (drawable == null) {
			carLogo.setImageResource(R.drawable.car_logo_default);
			// drawable is null here, so the stored logo stays null until the callback sets it;
			// CarStyleActivity later shows whatever getLogo returns.
			carInfo.setLogo(drawable);
			
		}else {
			carLogo.setImageDrawable(drawable);
			carInfo.setLogo(drawable);
		}
		/* 初始化品牌名称 */
		carCategory = (TextView) findViewById(R.id.carCategory);
		carCategory.setText(carInfo.getBrandName());
		

		listView = (ListView)findViewById(R.id.list);
		
		
		// The dialog is shown on the activity two levels up when there is one, otherwise on this
		// one; getParent() itself must not be null here.
		Activity parent = getParent().getParent();
		
		if (parent != null) {
			progressDialog = ProgressDialog.show(parent, null, "加载中...");
		}else {
			progressDialog =ProgressDialog.show(this, null, "加载中...");
		}
		
		// The user can dismiss the dialog before refresh arrives; the list then stays empty until
		// it does.
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// 把选中的车系放到缓存
				CarSeries carSeries = adapter.carSeries.get(arg2);
				
				MainService.nowCarInfo.setSerieId(carSeries.getId());
				MainService.nowCarInfo.setSerieName(carSeries.getName());
				MainService.nowCarInfo.setSerieimageUrl(carSeries.getImage());
				MainService.nowCarInfo.setSerieAlpha(carSeries.getAlpha());

				
				ChooseCarGroup parentActivity = (ChooseCarGroup) getParent();
				Bundle bundle = new Bundle();
				bundle.putInt("serie_id", carSeries.getId());
				// 转到选择车型界面
				parentActivity.launchActivity("CarStyleActivity",
						CarStyleActivity.class, bundle);
				
			}
		});
		
		// Must be read before init(), which sends brandId as the task's "brand_id" parameter.
		brandId = getIntent().getExtras().getInt("brand_id");

		
		MainService.addActivity(this);
		
		init();
		
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		//友盟统计
        MobclickAgent.onPageStart("CarGateGoryActvity.java");
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		//友盟统计
        MobclickAgent.onPageEnd("CarGateGoryActvity.java");
		MobclickAgent.onPause(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press returns false without calling super, so the activity is not
		// finished here.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// 返回键不在此处理
			return false;
		} 
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void init() {

		Task task = new Task();
		task.setTaskId(Task.GET_ALL_SERIES);
		Map<String, String> taskParams = new HashMap<String, String>();
		taskParams.put("brand_id", Integer.toString(brandId));
		task.setTaskParams(taskParams);
		
		MainService.newTask(task);
	}

	@Override
	public void refresh(Object... params) {
		
		progressDialog.dismiss();
		// Unchecked cast; the list is sorted in place using CarSeries' natural ordering before it
		// is bound.
		List<CarSeries> carSeries = (List<CarSeries>) params[0];
		Collections.sort(carSeries);
		adapter = new ListAdapter(carSeries);
		listView.setAdapter(adapter);
		
	}
	
	class ListAdapter extends BaseAdapter{
		
		private List<CarSeries> carSeries;
		
		public ListAdapter(List<CarSeries> carSeries) {
			this.carSeries = carSeries;
		}
		
		@Override
		public int getCount() {
			return carSeries.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the series; callers read carSeries directly.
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
			// Rows are inflated once and then recycled, with the TextView cached in a Holder on
			// the view's tag.
			if (view == null) {
				view = LayoutInflater.from(CarGateGoryActvity.this).inflate(R.layout.car_gategory_item, null);
				holder = new Holder();
				holder.tv = (TextView) view.findViewById(R.id.carCategory);
				view.setTag(holder);
			}else {
				holder = (Holder) view.getTag();
			}
			holder.tv.setText(carSeries.get(position).getName());
			
			return view;
		}
		
		class Holder{
			TextView tv;
		}
		
	}

}
