/*
 * Hosts the app's four tabs, each an activity group, and draws its own bottom bar of four buttons
 * in place of the tab widget. A click on a button switches the tab host by tag and animates the
 * views out and in. It then repaints every icon and label so only the chosen one looks pressed.
 * curTabId records the selected button's view id: onClick compares against it, and setCurrentTab
 * overwrites it when an intent extra picks a tab in onStart. The tab groups call hideBottom and
 * showBottom as they move between pages. A red dot on the third button reflects DiskHelper's
 * update flag.
 */
package com.dravibex.carmanual;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.dravibex.logic.DiskHelper;

import java.util.Calendar;

/**
 * 主activity
 */
public class MainActivity extends TabActivity implements View.OnClickListener{
	/**
	 * Tags given to the tab specs in onCreate and later passed to setCurrentTabByTag; each pair
	 * must match.
	 */
	public static String TAB_TAG_HOME = "manual";
	public static String TAB_TAG_UNCOVER = "uncover";
	public static String TAB_TAG_PRODUCT = "product";
	public static String TAB_TAG_MY_LOVE_CAR = "mylovecar";

	public long mTime;

	/**
	 * View id of the selected bottom button, not a tab index; it starts at the first button
	 * because the first tab added is current.
	 */
	private int curTabId = R.id.fristTab;
	
	private LinearLayout homeTab,uncoverTab,myLoveCarTab;
	private ImageView homeImg;
	private ImageView uncoverImg;
	private ImageView productImg;
	private ImageView myLoveCarImg;
	private RelativeLayout productTab;
	private LinearLayout homeBottom;
	private TextView fristTv,secondTv,thridTv,fourthTv;
	private ImageView redPot;
	
	/**
	 * Opaque ARGB color for the selected label; the others use tvColor.
	 */
	private int tvColorPressed = 0xff1ba8b9;
	private int tvColor = Color.GRAY;
	/**
	 * Pressed icons in tab order; onCreate uses index 0 to mark the first button.
	 */
	private int[] pressedTabImg = new int[]{R.drawable.frist_tab_pressed,
			R.drawable.second_tab_pressed,R.drawable.thrid_tab_pressed,
			R.drawable.fourth_tab_pressed};

	private TabHost tabHost;
	private Animation left_in,left_out,right_in,right_out;
	/**
	 * Static, so it can be read without an instance: it is true between onResume and onPause.
	 */
	public static boolean isForeground = false;  
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		       // JPush is initialised before any view is set up.
		       JPushInterface.init(this);     		// 初始化 JPush  
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_main);
		// initView runs before the tab host is filled, so the button fields exist once the first
		// button is marked pressed.
		initView();
		// 背景动画
		initAnimation();
		// 获取标签主机
		tabHost = getTabHost();
		// 为标签添加标签页
		tabHost.addTab(this.buildTabSpec(TAB_TAG_HOME, R.string.frist_tab,
				R.drawable.product_launcher, new Intent(this,
						FristTabGroup.class)));
		tabHost.addTab(this.buildTabSpec(TAB_TAG_UNCOVER, R.string.second_tab,
				R.drawable.product_launcher, new Intent(this,
						SecondTabGroup.class)));
		tabHost.addTab(this.buildTabSpec(TAB_TAG_PRODUCT,
				R.string.thrid_tab, R.drawable.product_launcher, new Intent(
						this, ThridTabGroup.class)));
		tabHost.addTab(this.buildTabSpec(TAB_TAG_MY_LOVE_CAR, R.string.fourth_tab,
				R.drawable.product_launcher, new Intent(this,
						FourthTabGroup.class)));
		
		// 第一个tab显示为选中图标
		homeImg.setImageResource(pressedTabImg[0]);
	}

	// 初始化视图
	private void initView() {
		// 找控件,并且设置监听
		homeTab = (LinearLayout) this.findViewById(R.id.fristTab);
		homeTab.setOnClickListener(this);
		uncoverTab = (LinearLayout) this.findViewById(R.id.secondTab);
		uncoverTab.setOnClickListener(this);
		productTab = (RelativeLayout) this.findViewById(R.id.thridTab);
		productTab.setOnClickListener(this);
		myLoveCarTab = (LinearLayout) this.findViewById(R.id.fourthTab);
		myLoveCarTab.setOnClickListener(this);

		homeImg = (ImageView) this.findViewById(R.id.fristImg);
		uncoverImg = (ImageView) this.findViewById(R.id.secondImg);
		productImg = (ImageView) this.findViewById(R.id.thridImg);
		myLoveCarImg = (ImageView) this.findViewById(R.id.fourthImg);
		
		fristTv = (TextView) this.findViewById(R.id.fristTv);
		secondTv = (TextView) this.findViewById(R.id.secondTv);
		thridTv = (TextView) this.findViewById(R.id.thridTv);
		fourthTv = (TextView) this.findViewById(R.id.fourthTv);
		homeBottom = (LinearLayout)findViewById(R.id.homeBottom);
		redPot=(ImageView)findViewById(R.id.redPot);
		
		// The red dot shows only if DiskHelper.isUpdate is true and the hour is past 9. At 9:59
		// HOUR_OF_DAY is 9, so the dot stays hidden; from 10:00 it is visible.
		int curHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		if(DiskHelper.isUpdate(this)){
			if(curHour > 9){
				redPot.setVisibility(ImageView.VISIBLE);
			}else{
				redPot.setVisibility(ImageView.GONE);
			}
		}else{
			redPot.setVisibility(ImageView.GONE);
		}
	
		
	}
	
	/**
	 * Called by the tab groups when a page other than their first is opened, so that page can use
	 * the full height.
	 */
	public void hideBottom(){
		homeBottom.setVisibility(LinearLayout.GONE);
	}
	
	public void showBottom(){
		homeBottom.setVisibility(LinearLayout.VISIBLE);
	}

	//初始化动画效果
	private void initAnimation() {
		this.left_in = AnimationUtils.loadAnimation(this, R.anim.left_in);
		this.left_out = AnimationUtils.loadAnimation(this, R.anim.left_out);
		this.right_in = AnimationUtils.loadAnimation(this, R.anim.right_in);
		this.right_out = AnimationUtils.loadAnimation(this, R.anim.right_out);
	}

	// 创建并返回TabSpec的方法
	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon,
			final Intent intent) {
		// The indicator is given a label and an icon, but the visible buttons are this activity's
		// own views.
		return this.tabHost.newTabSpec(tag)
				.setIndicator(getString(resLabel), getResources().getDrawable(resIcon))
				.setContent(intent);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so coming back to this activity reselects the tab named by the
		// launching intent's "tabTag" extra. That value should be one of the tab layout ids; without
		// it the shown tab stays.
		Bundle bundle=getIntent().getExtras();
		if(bundle!=null&&bundle.containsKey("tabTag")){
		int curTabId=bundle.getInt("tabTag");
		System.out.println(curTabId);
		// setCurrentTab also updates curTabId, so later clicks compare against the tab chosen
		// here.
		setCurrentTab(curTabId);
		}
		
	}
	

	
	
	
	@Override
	protected void onResume() {
		// isForeground is set before super.onResume, and cleared in onPause the same way.
		isForeground = true;  
		
		super.onResume();
	}

	@Override  
	protected void onPause() {  
	    isForeground = false;  
	    super.onPause();  
	}  
	
	
	//切换到指定的tab
	public void setCurrentTab(int curId){
		// Unlike onClick, this switches with no animation and does not touch the red dot.
		curTabId = curId;
		
		homeImg.setImageResource(R.drawable.frist_tab);		
		uncoverImg.setImageResource(R.drawable.second_tab);		
		productImg.setImageResource(R.drawable.thrid_tab);		
		myLoveCarImg.setImageResource(R.drawable.fourth_tab);
		
		fristTv.setTextColor(tvColor);		
		secondTv.setTextColor(tvColor);		
		thridTv.setTextColor(tvColor);		
		fourthTv.setTextColor(tvColor);
		
		// An id matching no case leaves every button drawn unpressed while the tab host keeps its
		// tab.
		switch(curTabId){
			case R.id.fristTab:
				tabHost.setCurrentTabByTag(TAB_TAG_HOME);
				homeImg.setImageResource(R.drawable.frist_tab_pressed);
				fristTv.setTextColor(tvColorPressed);
				break;
			case R.id.secondTab:
				tabHost.setCurrentTabByTag(TAB_TAG_UNCOVER);
				uncoverImg.setImageResource(R.drawable.second_tab_pressed);
				secondTv.setTextColor(tvColorPressed);
				break;
			case R.id.thridTab:
				tabHost.setCurrentTabByTag(TAB_TAG_PRODUCT);
				productImg.setImageResource(R.drawable.thrid_tab_pressed);
				thridTv.setTextColor(tvColorPressed);
				break;
			case R.id.fourthTab:
				tabHost.setCurrentTabByTag(TAB_TAG_MY_LOVE_CAR);
				myLoveCarImg.setImageResource(R.drawable.fourth_tab_pressed);
				fourthTv.setTextColor(tvColorPressed);
				break;
		default:break;
		}
	}
	
	@Override
	public void onClick(View v) {
		// Clicking the button that is already selected does nothing.
		if(this.curTabId != v.getId()){
			homeImg.setImageResource(R.drawable.frist_tab);		
			uncoverImg.setImageResource(R.drawable.second_tab);		
			productImg.setImageResource(R.drawable.thrid_tab);		
			myLoveCarImg.setImageResource(R.drawable.fourth_tab);
			
			fristTv.setTextColor(tvColor);		
			secondTv.setTextColor(tvColor);		
			thridTv.setTextColor(tvColor);		
			fourthTv.setTextColor(tvColor);
			
			// Direction comes from comparing the numeric view ids of the old and new buttons. If
			// curTabId is smaller than the clicked id, the old view plays left_out and the new one
			// then plays right_in; otherwise right_out and left_in.
			boolean isLeft = this.curTabId < v.getId();
			
			switch(v.getId()){
			case R.id.fristTab:
				if(isLeft){//left
					// Runs before setCurrentTabByTag, so getCurrentView is still the old tab's
					// view.
					this.tabHost.getCurrentView().startAnimation(this.left_out);
				}else{
					this.tabHost.getCurrentView().startAnimation(this.right_out);
				}
				tabHost.setCurrentTabByTag(TAB_TAG_HOME);
				homeImg.setImageResource(R.drawable.frist_tab_pressed);
				fristTv.setTextColor(tvColorPressed);
				break;
			case R.id.secondTab:
				if(isLeft){//left
					this.tabHost.getCurrentView().startAnimation(this.left_out);
				}else{
					this.tabHost.getCurrentView().startAnimation(this.right_out);
				}
				tabHost.setCurrentTabByTag(TAB_TAG_UNCOVER);
				uncoverImg.setImageResource(R.drawable.second_tab_pressed);
				secondTv.setTextColor(tvColorPressed);
				break;
			case R.id.thridTab:
				if(isLeft){//left
					this.tabHost.getCurrentView().startAnimation(this.left_out);
				}else{
					this.tabHost.getCurrentView().startAnimation(this.right_out);
				}
				// Opening the third tab clears a visible dot; writeUpdate runs only while isUpdate
				// still reports true.
				if(redPot.getVisibility()==ImageView.VISIBLE){
					redPot.setVisibility(ImageView.GONE);
					if(DiskHelper.isUpdate(this)){
						DiskHelper.writeUpdate(this);
					}
				}
				tabHost.setCurrentTabByTag(TAB_TAG_PRODUCT);
				productImg.setImageResource(R.drawable.thrid_tab_pressed);
				thridTv.setTextColor(tvColorPressed);
				break;
			case R.id.fourthTab:
				if(isLeft){//left
					this.tabHost.getCurrentView().startAnimation(this.left_out);
				}else{
					this.tabHost.getCurrentView().startAnimation(this.right_out);
				}
				tabHost.setCurrentTabByTag(TAB_TAG_MY_LOVE_CAR);
				myLoveCarImg.setImageResource(R.drawable.fourth_tab_pressed);
				fourthTv.setTextColor(tvColorPressed);
				break;
		default:break;
		}
			// After the switch getCurrentView is the new tab's view, so this is the entering
			// animation.
			if(isLeft){//left
				tabHost.getCurrentView().startAnimation(this.right_in);
			}else{
				tabHost.getCurrentView().startAnimation(this.left_in);
			}
			
			// Saved last so the direction test above used the previous button's id.
			this.curTabId = v.getId();
		}
	}
	//首次按后退键时不处理
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
        // Only the first back event, with repeat count 0, is swallowed by returning false;
        // held-key repeats and other keys go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
        	return false;
        }
        return super.onKeyDown(keyCode, event);
	}
}
