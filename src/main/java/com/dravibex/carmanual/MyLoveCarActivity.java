/*
 * Shows the current car from MainService.nowCarInfo (image, series and style names, first road
 * date) and fetches a suggested maintenance manual for a mileage the user types. The maintain
 * button checks the mileage, queues a GET_SUGGEST_MANUAL task with MainService and opens a
 * progress dialog. refresh handles a REFRESH_SUGGEST code with a SuggestManual: it closes the
 * dialog, fills the suggestion header and sets a one-row adapter whose row holds a nested list of
 * maintenance items. The value of distance set by the click is read again in refresh. Screen
 * changes go through the parent FourthTabGroup and the top-level MainActivity.
 */
package com.dravibex.carmanual;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravibex.domain.CarInfo;
import com.dravibex.domain.SuggestMaintain;
import com.dravibex.domain.SuggestManual;
import com.dravibex.logic.DiskHelper;
import com.dravibex.logic.MainService;
import com.dravibex.logic.MyActivity;
import com.dravibex.logic.Task;
import com.dravibex.utils.AsyncLoadImage;
import com.dravibex.utils.ImageUtils;
import com.dravibex.utils.Utility;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyLoveCarActivity extends Activity implements OnClickListener,MyActivity{
	private final  String tag="MyLoveCarActivity";
	/**
	 * Code expected in object[0] of refresh, with the SuggestManual in object[1].
	 */
	public static final int REFRESH_SUGGEST=1;
	private Button maintain;
	private EditText travelDis;
	private ListView listView;
	private ProgressDialog progressDialog;
	private LinearLayout headLinear,distanceHint,suggestLayout,selectLayout;
	private RelativeLayout changeCar;
	private TextView maintainSug,fristTime,serieName,styleName,suggestMaintainNum,selectMaintainNum;
	private ScrollView scrollView;
	/**
	 * Last accepted mileage in kilometres, set by the maintain click before the task is queued and
	 * compared in refresh against the first-service limit.
	 */
	private int distance;
	private ImageView setup,nowCarImg,share;
	private boolean isLoaded=false;
	private InputMethodManager imm;
	private float downY0=0,downY1=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mylovecar);
		imm= (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// initView must run after setContentView, because it looks views up by id, and it reads
		// MainService.nowCarInfo, so a current car must already be set.
		initView();
		// Registers this activity with MainService, which is how it can later be handed results
		// through refresh.
		MainService.addActivity(this);
		init();
	}
	@Override
	public void onResume(){
		super.onResume();
		SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd");
		// The stored first road time is in seconds, and -1 means none is recorded; the 1000L keeps
		// the product a long, since 1,500,000,000 seconds times 1000 would overflow an int.
		int time=DiskHelper.getFristTime(this);
		if(time!=-1){
			Date d=new Date(time*1000L);
			fristTime.setText("新车上路时间:"+formatter.format(d));
		}
		MobclickAgent.onPageStart("MyLoveCarActivity.java");
		MobclickAgent.onResume(this);
	}
	public void onPause(){
		super.onPause();
		MobclickAgent.onPageEnd("MyLoveCarActivity.java");
		MobclickAgent.onPause(this);
	}
	
	/**
	 * 隐藏键盘
	 */
	private void closeInput(){
		// Any view attached to this window gives a usable token; setup is used because it always
		// exists once initView has run.
		if(imm.isActive()){
			imm.hideSoftInputFromWindow(setup.getWindowToken(), 0);
		}
	}
	//监听
	public boolean onTouchEvent(MotionEvent event){
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// With no focused view, or one not yet attached, there is no token to hide the
			// keyboard with, so the touch is simply passed on.
			if(getCurrentFocus()==null||getCurrentFocus().getWindowToken()==null){
				break;
			}
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		}
		return super.onTouchEvent(event);
	}
	private void initView(){
		share=(ImageView) findViewById(R.id.share);
		setup= (ImageView) findViewById(R.id.setup);
		ImageUtils.highlight(setup);
		setup.setOnClickListener(this);
		
		nowCarImg=(ImageView) findViewById(R.id.nowCarImg);
		final CarInfo carInfo=MainService.nowCarInfo;
		// The URL is stored as the view's tag so the load callback only sets the image if this
		// view still belongs to the same car.
		nowCarImg.setTag(carInfo.getSerieimageUrl());
		Log.d(tag,carInfo.getSerieimageUrl());
		Drawable drawable=AsyncLoadImage.newInstance().loadDrawable(carInfo.getSerieimageUrl(), new AsyncLoadImage.ImageCallback() {
			public Drawable imageLoad(Drawable imageDrawable, String mUrl) {
				if(carInfo.getSerieimageUrl().equals(nowCarImg.getTag())){
					nowCarImg.setImageDrawable(imageDrawable);
					carInfo.setImage(imageDrawable);
				}
				return null;
			}
		});
		// A null result means no image is available yet; the default logo shows until the callback
		// supplies one.
		if(drawable==null){
			nowCarImg.setImageResource(R.drawable.car_logo_default);
			carInfo.setImage(drawable);
		}else{
			nowCarImg.setImageDrawable(drawable);
			carInfo.setImage(drawable);
		}
		serieName=(TextView) findViewById(R.id.nowCarSerieName);
		styleName=(TextView) findViewById(R.id.nowCarStyleName);
		serieName.setText(MainService.nowCarInfo.getSerieName());
		styleName.setText(MainService.nowCarInfo.getStyleName());
		changeCar=(RelativeLayout) findViewById(R.id.changeCar);
		changeCar.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				closeInput();
				// The activity runs inside an ActivityGroup, so CarInfoActivity is opened only
				// when the parent is a FourthTabGroup; otherwise the click does nothing.
				ActivityGroup group=(ActivityGroup) getParent();
		    	if(group instanceof FourthTabGroup){
		    		((FourthTabGroup) group).launchActivity("CarInfoActivity", CarInfoActivity.class,null);
		    	}
			}
		});
		fristTime=(TextView) findViewById(R.id.fristTime);
		maintain=(Button) findViewById(R.id.maintain);
		maintain.setOnClickListener(this);
		maintainSug=(TextView) findViewById(R.id.maintainSug);
		// The suggestion header and list stay hidden until a valid mileage is submitted.
		maintainSug.setVisibility(View.GONE);
		travelDis= (EditText) findViewById(R.id.travelDis);
		headLinear=(LinearLayout)findViewById(R.id.headLinear);
		distanceHint=(LinearLayout) findViewById(R.id.distanceHint);
		listView=(ListView)findViewById(R.id.list);
		listView.setVisibility(View.GONE);
		// Returning false leaves every touch to the list's normal handling.
		listView.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event) {
					return false;
			}
		});
	}

	

	public void onClick(View v) {
		Intent intent=new Intent();
			closeInput();
			switch(v.getId()){
			case R.id.setup:
				ActivityGroup group=(ActivityGroup) getParent();
	    		((FourthTabGroup) group).launchActivity("SetupActivity", SetupActivity.class,null);
				break;
			
			case R.id.maintain:
				Task task=new Task();
				task.setTaskId(Task.GET_SUGGEST_MANUAL);
				Map<String,String> params=new HashMap<String,String>();
				params.put("style_id",Integer.toString(MainService.nowCarInfo.getStyleId()));
				// Only a positive whole number without leading zeros matches, so "0", "012",
				// "12.5" or an empty field fall to the prompt toast below.
				Pattern p = Pattern.compile("([1-9]\\d*)");
				Matcher m = p.matcher(travelDis.getText().toString());
				//如果字符串只为数字
				if(m.matches()){
					// Ten digits or more can overflow an int and lie far past any mileage maximum, so
					// they count as the largest int and meet the maximum check below.
					distance=travelDis.length()>9?Integer.MAX_VALUE:Integer.parseInt(travelDis.getText().toString());
					int maxDis=DiskHelper.getMaxMeter(this);
					// For example, with a stored maximum of 200000, an input of 250000 shows the
					// range toast and returns without queuing any task.
					if(distance>maxDis){
						Toast toast=Toast.makeText(MyLoveCarActivity.this,"当前只提供0-"+maxDis+"公里的保养数据，请见谅" , Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						return;
					}
					
					params.put("distance",Integer.toString(distance));
					//上路时间
					int time=DiskHelper.getFristTime(MyLoveCarActivity.this);
					// The first road time is sent only when one has been recorded, so the request
					// may carry distance alone.
					if(time!=-1){
						params.put("time",Integer.toString(time));
					}
					task.setTaskParams(params);
					// The reply is not handled here; it is delivered later through refresh with
					// REFRESH_SUGGEST.
					MainService.newTask(task);
					maintainSug.setVisibility(View.VISIBLE);
					listView.setVisibility(View.VISIBLE);
					distanceHint.setVisibility(View.GONE);
					// The dialog is attached to the parent because this activity is hosted in a
					// group; refresh dismisses it, and the user may also cancel it by back or by
					// touching outside.
					progressDialog=ProgressDialog.show(getParent(), null, "加载中...");
					progressDialog.setCancelable(true);
					progressDialog.setCanceledOnTouchOutside(true);
				}else{
					Toast toast=Toast.makeText(MyLoveCarActivity.this, "请您输入当前行驶里程", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
				break;
			}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0){
			((MainActivity) getParent().getParent()).setCurrentTab(R.id.fristTab);
			return false;
		}
		return false;
	}
	@Override
	public void init() {
		
	}

	@Override
	public void refresh(Object... object) {
		try {
			// Any failure here, including a wrong type in object[0] or object[1], is printed and
			// swallowed, so the dialog may stay open if it happens before the dismiss.
			switch ((Integer) object[0]) {
			case REFRESH_SUGGEST:
				// The dialog is closed first, so it goes away even when the manual is null.
				progressDialog.dismiss();
				SuggestManual manual=(SuggestManual) object[1];
				if(manual!=null){
					// For example, if the first-service limit is 5000 and the user entered 3000,
					// the free first-service toast is shown before the header is filled.
					if(distance<DiskHelper.getMeter1(this)){
						Toast toast=Toast.makeText(this, "爱车还处于首保范围内，可前往4S店免费保养", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
					// A suggested time of 0 means the manual gives only a distance; otherwise the
					// time is in seconds and is shown as a date beside the distance.
					if(manual.getSuggestTime()==0){
						String distance="<font color=\"#1ba8b9\">"+manual.getSuggestDistance()+"</font>";
						maintainSug.setText(Html.fromHtml("根据原厂保养准则建议在"+distance+"公里执行以下保养项目"));
					}else if(manual.getSuggestTime()!=0){
						SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd");
						String date="<font color=\"#1ba8b9\">"+formatter.format(new Date(manual.getSuggestTime()*1000L))+"</font>";
						String distance="<font color=\"#1ba8b9\">"+manual.getSuggestDistance()+"</font>";
						maintainSug.setText(Html.fromHtml("根据原厂保养准则建议在"+distance+"公里或"+date+"前执行以下保养项目"));
					}
					// With no item list the toast is shown and the current adapter is left in
					// place.
					if(manual.getSuggestMaintains()==null){
						Toast toast=Toast.makeText(MyLoveCarActivity.this,"该车型保养信息正在采集中，请见谅" , Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}else{
						adapter = new ListAdater2(manual);
						listView.setAdapter(adapter);
					}
				}
				break;
			default:
				break;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	private ListAdater2 adapter;
	/**
	 * Adapter with exactly one row: a title, the item count and a nested ListView built from the
	 * manual's item list.
	 */
	class ListAdater2 extends BaseAdapter{
		private SuggestManual manual;
		public ListAdater2(SuggestManual manual){
			this.manual=manual;
		}
		@Override
		public int getCount() {
			return 1;
		}
	
		@Override
		public Object getItem(int position) {
			// The row position itself stands in for item data; nothing calls for the manual here.
			return position;
		}
	
		@Override
		public long getItemId(int position) {
			return position;
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if(convertView==null){
				holder=new Holder();
				convertView=LayoutInflater.from(MyLoveCarActivity.this).inflate(R.layout.mylovecar_list, null);
				holder.maintainTextView=(TextView) convertView.findViewById(R.id.suggestMain);
				holder.mainTextView=(TextView) convertView.findViewById(R.id.suggestMaintainNum);
				holder.listView=(ListView) convertView.findViewById(R.id.suggestList);
				convertView.setTag(holder);
			}else{
				holder=(Holder) convertView.getTag();
			}
			holder.maintainTextView.setText(R.string.suggest_maintain);
			// Reads the list size directly, so it relies on refresh only building this adapter
			// when the item list is present.
			holder.mainTextView.setText("共"+manual.getSuggestMaintains().size()+"项");
			// The nested list gets a new ListAdapter on each bind, so it always reflects this
			// adapter's manual.
			holder.listView.setAdapter(new ListAdapter(manual.getSuggestMaintains()));
			Utility.setListViewHeightBasedOnChildren(holder.listView);
			return convertView;
		}
		class Holder{
			ListView listView;
			TextView maintainTextView;
			TextView mainTextView;
		}
		
	}
	/**
	 * Adapter for the maintenance items, one row each, with name, interval, amount, price and a
	 * product image.
	 */
	class ListAdapter extends BaseAdapter{
		List<SuggestMaintain> list;
		public ListAdapter(List<SuggestMaintain> list){
			this.list=list;
		}
		@Override
		public int getCount() {
			return list.size();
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
			// A new Holder is made on every call but is replaced by the stored one when the row is
			// recycled.
			Holder holder=new Holder();
			if(convertView==null){
				convertView=LayoutInflater.from(MyLoveCarActivity.this).inflate(R.layout.mylovecar_list_item, null);
				holder.productNameTextView=(TextView) convertView.findViewById(R.id.productName);
				holder.productImg=(ImageView) convertView.findViewById(R.id.productImg);
				holder.maintainSpaceTextView=(TextView) convertView.findViewById(R.id.maintainSpace);
				holder.productNum=(TextView) convertView.findViewById(R.id.productNum);
				holder.productPriceTextView=(TextView) convertView.findViewById(R.id.productPrice);
				convertView.setTag(holder);
			}else{
				holder=(Holder) convertView.getTag();
			}
			final SuggestMaintain maintain=list.get(position);
			holder.productNameTextView.setText(maintain.getMname());
			StringBuilder sb=new StringBuilder();
			sb.append("建议每");
			sb.append("<font color=\"#1c178a\">"+maintain.getCycleTime()+"</font>");
			sb.append("个月或");
			sb.append("<font color=\"#1c178a\">"+maintain.getCycleDistance()+"</font>");
			sb.append("公里");
			// The status text sits between the distance and the closing word, so the interval
			// reads as months or kilometres followed by the action.
			sb.append(maintain.getStatus());
			sb.append("一次");
			holder.maintainSpaceTextView.setText(Html.fromHtml(sb.toString()));
			sb=new StringBuilder();
			sb.append("数量: ");
			sb.append("<font color=\"#f87f70\">"+maintain.getAmount()+"</font>");
			holder.productNum.setText(Html.fromHtml(sb.toString()));
			sb=new StringBuilder();
			// The placeholder "收集中" is shown as-is, without the currency sign that real prices
			// get.
			if(!maintain.getPrice().equals("收集中")){
				sb.append("4S配件价格参考: ");
				sb.append("<font color=\"#f87f70\">"+"￥"+maintain.getPrice()+"</font>");
			}else{
				sb.append("4S配件价格参考: ");
				sb.append("<font color=\"#f87f70\">"+""+maintain.getPrice()+"</font>");
			}
			holder.productPriceTextView.setText(Html.fromHtml(sb.toString()));
			final String imageUrl=maintain.getImage();
			final ImageView img=holder.productImg;
			// Recycled rows take the new item's URL as tag, so a late callback for the earlier
			// item sees a mismatch and leaves the image alone.
			holder.productImg.setTag(imageUrl);
			Drawable imageDrawable=AsyncLoadImage.newInstance().loadDrawable(imageUrl, new AsyncLoadImage.ImageCallback() {
				public Drawable imageLoad(Drawable imageDrawable, String mUrl) {
					if(imageUrl.equals(img.getTag())){
						img.setImageDrawable(imageDrawable);
					}
					return null;
				}
			});
			// Until the image is available, the generic product icon is shown.
			if(imageDrawable==null){
				holder.productImg.setImageResource(R.drawable.product_launcher);
			}else{
				holder.productImg.setImageDrawable(imageDrawable);
			}
			return convertView;
		}
		class Holder{
			ImageView productImg;
			TextView productNameTextView;
			TextView maintainSpaceTextView;
			TextView productNum;
			TextView productPriceTextView;
		}
	}
}
