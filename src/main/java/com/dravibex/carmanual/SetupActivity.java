/*
 * Shows a settings screen inside one of four tab groups: three short lists of fixed rows whose
 * taps ask the parent IActivityGroup to open another screen, plus a bottom popup of share targets.
 * initData must run before initView, because the adapters built there read the lists it fills.
 * onResume binds new adapters each time the screen returns. The parent group's concrete type sets
 * both the back label and the screen back() returns to. The back key closes an open share popup
 * before it leaves the screen.
 */
package com.dravibex.carmanual;

import android.app.Activity;
import android.app.ActivityGroup;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravibex.domain.SetUpInfo;
import com.dravibex.logic.IActivityGroup;
import com.dravibex.utils.ShareSdkUtils;
import com.dravibex.utils.Utility;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SetupActivity extends Activity {
	//头部
	private LinearLayout back;
	private TextView backTv;
	private ListView list1;
	private List<SetUpInfo>infos1;
	private ListView list2;
	private List<SetUpInfo>infos2;
	private ListView list4;
	private List<SetUpInfo>infos4;
	/**
	 * Null until the first tap on the recommend row, then rebuilt on every such tap; the cancel
	 * handler and onKeyDown read it to dismiss the popup.
	 */
	private PopupWindow popupWindow;
	private View popupWindowView;
	private Animation operatingAnim;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since the platform rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ShareSdkUtils.initSharePlatform(this);
		
		setContentView(R.layout.setup);
		
		// Order matters: initView hands infos1, infos2 and infos4 to adapters, whose getCount
		// would hit null lists if initData had not run yet.
		initData();
		
		initView();
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		
		// onResume also runs right after onCreate, so on first display the lists are bound twice;
		// on later returns these fresh adapters redraw the rows.
		list1.setAdapter(new ListAdpter2(infos1));
		list2.setAdapter(new ListAdpter2(infos2));
		list4.setAdapter(new ListAdpter2(infos4));
		
		//利用友盟+统计功能
		MobclickAgent.onPageStart("SetupActivity.java");  
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		//利用友盟+统计功能
		MobclickAgent.onPageEnd("SetupActivity.java"); 
		MobclickAgent.onPause(this);
	}

		
	//初始化数据
	private void initData(){
		// The click handlers in initView act on row position, so the order of entries in each list
		// decides what a tap does; infos1 holds only the collection entry at index 0.
		infos1=new ArrayList<SetUpInfo>();
		SetUpInfo info0=new SetUpInfo();
		info0.setDrawableId(R.drawable.collection);
		info0.setTv("我的收藏");
		info0.setHint("");
		infos1.add(info0);
		
		infos2=new ArrayList<SetUpInfo>();
		SetUpInfo info3=new SetUpInfo();
		info3.setDrawableId(R.drawable.feedback);
		info3.setTv("意见反馈");
		info3.setHint("");
		infos2.add(info3);
		
		// Index 0 here opens the share popup and index 1 opens AboutActivity, matching the switch
		// in list4's click handler.
		infos4=new ArrayList<SetUpInfo>();
		SetUpInfo info7=new SetUpInfo();
		info7.setDrawableId(R.drawable.recommend);
		info7.setTv("推荐给好友");
		info7.setHint("");
		infos4.add(info7);
		SetUpInfo info8=new SetUpInfo();
		info8.setDrawableId(R.drawable.help);
		info8.setTv("关于汽车保养手册");
		info8.setHint("");
		infos4.add(info8);
	}
	
	//初始化view
	private void initView(){
		backTv=(TextView)findViewById(R.id.backTv);
		// Assumes this screen is hosted in an ActivityGroup; if the parent is none of the four tab
		// groups, no branch matches and the label keeps the text from the layout.
		ActivityGroup group=(ActivityGroup)this.getParent();
		if(group instanceof FourthTabGroup) {
			backTv.setText(getString(R.string.fourth_tab));
		}else if(group instanceof FristTabGroup) {
			backTv.setText(getString(R.string.frist_tab));
		}else if(group instanceof SecondTabGroup) {
			backTv.setText(getString(R.string.second_tab));
		}else if(group instanceof ThridTabGroup) {
			backTv.setText(getString(R.string.thrid_tab));
		}
		back=(LinearLayout)findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
			
		});
		
		list1=(ListView)findViewById(R.id.list1);
		list1.setAdapter(new ListAdpter2(infos1));
		Utility.setListViewHeightBasedOnChildren(list1);
		list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			 switch(position){
			 // The id string is the key under which the parent group starts the child, and a null
			 // bundle adds no extras.
			 case 0: IActivityGroup group=(IActivityGroup)SetupActivity.this.getParent();
			         group.launchActivity("MyCollectionActivity", MyCollectionActivity.class,null);
			         break;
			  default:break;
			 }
				
			}
			
		});
		
		list2=(ListView)findViewById(R.id.list2);
		list2.setAdapter(new ListAdpter2(infos2));
		Utility.setListViewHeightBasedOnChildren(list2);
		list2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			 switch(position){
			 case 0: IActivityGroup group=(IActivityGroup)SetupActivity.this.getParent();
			         group.launchActivity("FeedBackActivity", FeedBackActivity.class,null);
			         break;
			  default:break;
			 }
				
			}
			
		});
		
		list4=(ListView)findViewById(R.id.list4);
		list4.setAdapter(new ListAdpter2(infos4));
		Utility.setListViewHeightBasedOnChildren(list4);
		list4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			 switch(position){
			   // A new popup view and window are built on each tap, replacing any earlier ones in
			   // the fields, so initPopupView must run after popupWindowView is assigned because
			   // it looks up its children there.
			   case 0: popupWindowView=LayoutInflater.from(SetupActivity.this).inflate(R.layout.share_pop_window,null);
				         popupWindow=new PopupWindow(popupWindowView,ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				         popupWindow.setAnimationStyle(R.style.popupAnimation);
				         initPopupView();
				         // The back view only anchors the popup to this window; Gravity.BOTTOM
				         // with zero offsets places it at the bottom edge.
				         popupWindow.showAtLocation(back, Gravity.BOTTOM, 0, 0);
			             break;
			   case 1: IActivityGroup group=(IActivityGroup)SetupActivity.this.getParent();
			           group.launchActivity("AboutActivity", AboutActivity.class, null);
		               break;
			  default:break;
			 }
				
			}
			
		});
	}
	
	/**
	 * Gives one shared listener to the eight share buttons and to the cancel and shelter views,
	 * all looked up in the current popupWindowView.
	 */
	private void initPopupView() {
		MyOnClickListener listener=new MyOnClickListener();
		LinearLayout weixinShare=(LinearLayout)popupWindowView.findViewById(R.id.weixinShare);
		weixinShare.setOnClickListener(listener);
		LinearLayout friendsShare=(LinearLayout)popupWindowView.findViewById(R.id.friendsShare);
		friendsShare.setOnClickListener(listener);
		LinearLayout qqShare=(LinearLayout)popupWindowView.findViewById(R.id.qqShare);
		qqShare.setOnClickListener(listener);
		LinearLayout qqZoneShare=(LinearLayout)popupWindowView.findViewById(R.id.qqZoneShare);
		qqZoneShare.setOnClickListener(listener);
		LinearLayout weiboShare=(LinearLayout)popupWindowView.findViewById(R.id.weiboShare);
		weiboShare.setOnClickListener(listener);
		LinearLayout mailShare=(LinearLayout)popupWindowView.findViewById(R.id.mailShare);
		mailShare.setOnClickListener(listener);
		LinearLayout messageShare=(LinearLayout)popupWindowView.findViewById(R.id.messageShare);
		messageShare.setOnClickListener(listener);
		LinearLayout doubanShare=(LinearLayout)popupWindowView.findViewById(R.id.doubanShare);
		doubanShare.setOnClickListener(listener);
		TextView cancel=(TextView)popupWindowView.findViewById(R.id.cancel);
		cancel.setOnClickListener(listener);
		TextView shelter=(TextView)popupWindowView.findViewById(R.id.shelter);
		shelter.setOnClickListener(listener);	
	}
	
	/**
	 * Dispatches on the tapped view's id. Each tap starts from the default title, content and
	 * links, and some cases overwrite the title or content before calling their share helper; the
	 * douban case, for example, appends url to its own text. The share cases leave the popup open,
	 * and only cancel and shelter dismiss it.
	 */
	class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			String share_title="汽车保养手册,手机查询爱车保养周期";
			String share_content="原厂保养周期速查、4S店保养价格揭秘、每日1~5折车品特惠。";
			String url="http://carmanual.example/byscapp";
			String url_yingyongbao="http://t.cn/R7OhA5K";
			String imageUrl="http://carmanual.example/app-logo.png";
			switch(v.getId()){
			    case R.id.qqShare:ShareSdkUtils.qqShare(SetupActivity.this, share_title, url, share_content, imageUrl);
			                   break;
			    case R.id.doubanShare:share_content="#汽车保养手册# 查询原厂保养周期、揭秘4S店保养价格、每⽇1~5折车品特惠。(分享⾃@demoaccount ) 客户端下载地址>>>下载:"+url;
			    		            ShareSdkUtils.doubanShare(SetupActivity.this, share_title, share_content, url, "http://carmanual.example/bysc_share.png");
			                        break;
			    case R.id.weixinShare:ShareSdkUtils.wechatShare(SetupActivity.this, share_title, share_content, url, imageUrl);
			    	                    break;
			    case R.id.friendsShare:share_title="汽车保养手册APP查询原厂保养周期、揭秘4S店保养价格、每⽇1~5折车品特惠。";
			    	        ShareSdkUtils.friendsShare(SetupActivity.this, share_title, share_content, url, imageUrl);    	        
			                break;
			    case R.id.qqZoneShare:ShareSdkUtils.qqZoneShare(SetupActivity.this, share_title, url, share_content, share_title, url, imageUrl);
			                break;
			    case R.id.weiboShare:share_content="#汽车保养手册#查询原厂保养周期、揭秘4S店保养价格、每日1~5折车品特惠。(分享⾃@demoweibo ) 免费下载:"+url;
			    		        ShareSdkUtils.sinaShare(SetupActivity.this, share_content, "http://carmanual.example/bysc_share.png");
			                    break;
			    case R.id.mailShare:share_title="汽车保养手册,手机查询爱车保养周期";
			    	                share_content="我在用汽车保养手册APP，查看爱车保养周期、查询4S店保养价格、每日1~5折车品特惠。超实用！推荐你一起来使用！客户端下载地址>>>"+url;
			                        ShareSdkUtils.mailShare(SetupActivity.this, share_title, share_content);
			                              break;
			    // Unlike the other cases, the message text ends with url_yingyongbao rather than
			    // url.
			    case R.id.messageShare:share_content="我在用汽车保养手册APP，查看爱车保养周期、查询4S店保养价格、每日1~5折车品特惠。超实用！推荐你一起来使用！客户端下载地址>>>"+url_yingyongbao;
			                          ShareSdkUtils.messageShare(SetupActivity.this, share_content);
			                            break;
			    case R.id.cancel:
			    // cancel falls through to here, so a tap on either view, or on the shelter area,
			    // closes the popup when it exists and is showing.
			    case R.id.shelter: if (popupWindow != null) {
								     if(popupWindow.isShowing())
								          popupWindow.dismiss();
			                       }
			                   break;
			}
			
		}
	}
	
	
	/**
	 * Same row logic as ListAdpter2, but it inflates setup_list_item and also fills the hint text.
	 */
	class ListAdpter extends BaseAdapter{
		private List<SetUpInfo> infos;

		   public ListAdpter(List<SetUpInfo> infos){
			   this.infos=infos;
		   }
		@Override
		public int getCount() {
			return infos.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the boxed position itself rather than the SetUpInfo entry.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, so convertView is never reused.
			View view=LayoutInflater.from(SetupActivity.this).inflate(R.layout.setup_list_item, null);
			ImageView img=(ImageView)view.findViewById(R.id.img);
			TextView tv=(TextView)view.findViewById(R.id.tv);
			TextView hint=(TextView)view.findViewById(R.id.hint);
			img.setImageResource(infos.get(position).getDrawableId());
			tv.setText(infos.get(position).getTv());
			hint.setText(infos.get(position).getHint());
			// Picks a background by position. With infos4's two rows, row 0 gets the first style
			// and row 1 the end style. With a one-row list, position 0 also equals getCount()-1,
			// and the first check wins.
			if(position==0){
				view.setBackgroundResource(R.drawable.setup_frist_bg);
			}else if(position==(getCount()-1)){
				view.setBackgroundResource(R.drawable.setup_end_bg);
			}else{
				view.setBackgroundResource(R.drawable.setup_mid_bg);
			}
			return view;
		}
		
	}
	
/**
 * Adapter for all three lists; it shows the icon and label but no hint.
 */
class ListAdpter2 extends BaseAdapter{
	private List<SetUpInfo> infos;

	   public ListAdpter2(List<SetUpInfo> infos){
		   this.infos=infos;
	   }
	@Override
	public int getCount() {
		return infos.size();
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
		View view=LayoutInflater.from(SetupActivity.this).inflate(R.layout.setup_list_item2, null);
		ImageView img=(ImageView)view.findViewById(R.id.img);
		TextView tv=(TextView)view.findViewById(R.id.tv);
		img.setImageResource(infos.get(position).getDrawableId());
		tv.setText(infos.get(position).getTv());
			// For infos1 and infos2, which hold one row each, this branch always applies, so their
			// only row gets the first-row background.
			if(position==0){
				view.setBackgroundResource(R.drawable.setup_frist_bg);
			}else if(position==(getCount()-1)){
				view.setBackgroundResource(R.drawable.setup_end_bg);
			}else{
				view.setBackgroundResource(R.drawable.setup_mid_bg);
			}
		return view;
	}
	
}
	
/**
 * ThridTabGroup forwards back presses here. The first back event is consumed and returns true: it
 * closes an open popup, otherwise it navigates back. Repeated back events from a held key and all
 * other keys go to the default handling.
 */
@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
	boolean flag = true;
	if((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
		if((popupWindow!=null) && popupWindow.isShowing()){
			popupWindow.dismiss();
		}else{
			back();
		}
	}else
		flag = super.onKeyDown(keyCode, event);
	return flag;
}

/**
 * Maps the parent group's type to that tab's root screen. The third tab passes the PRODUCT_TAB
 * constant itself, which lets ThridTabGroup.backActivity recognise the product screen and show the
 * bottom bar again.
 */
private void back() {
	ActivityGroup group = (ActivityGroup)this.getParent();
	if(group instanceof FourthTabGroup) {
		FourthTabGroup tabGroup = (FourthTabGroup)group;
		tabGroup.backActivity("MyLoveCarActivity", MyLoveCarActivity.class);
	}else if(group instanceof FristTabGroup) {
		FristTabGroup tabGroup = (FristTabGroup)group;
		tabGroup.backActivity("ManualActivity", ManualActivity.class);
	}else if(group instanceof SecondTabGroup) {
		SecondTabGroup tabGroup = (SecondTabGroup)group;
		tabGroup.backActivity("UncoverActivity", UncoverActivity.class);
	}else if(group instanceof ThridTabGroup) {
		ThridTabGroup tabGroup = (ThridTabGroup)group;
		tabGroup.backActivity(ThridTabGroup.PRODUCT_TAB, ProductActivity.class);
	}
}
}
