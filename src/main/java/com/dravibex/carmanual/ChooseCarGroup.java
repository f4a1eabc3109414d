/*
 * Runs a three-step car picker (brand, then category, then style) inside one host screen. Each
 * step is a child activity started through the LocalActivityManager under a fixed id, and its
 * window's decor view is swapped into the container. launchActivity moves forward and backActivity
 * moves back; both repaint the step indicators and record the step in currentTab, which back()
 * reads to find the previous step. The extras of the intent that opened this group decide the
 * first step: with none, back offers to exit the app, and otherwise control returns to the parent
 * tab group named by the "activity" extra.
 */
package com.dravibex.carmanual;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravibex.logic.MainService;
import com.dravibex.utils.ImageUtils;

public class ChooseCarGroup extends ActivityGroup {
	
	/**
	 * Text colours for the step labels, as the draw methods apply them: TV_BACK for steps not
	 * reached yet, TV_BACK_PRESSING for the current step and TV_BACK_PRESSED for steps already
	 * passed.
	 */
	private final int TV_BACK = 0xffa7d6de;
	private final int TV_BACK_PRESSING = 0xff1795a4;
	private final int TV_BACK_PRESSED = 0xff62bbc8;
	
	public Activity activityGroup = this;
	/**
	 * Ids under which the step activities are registered with the LocalActivityManager; the same
	 * strings are stored in currentTab and compared in launchActivity, backActivity and back().
	 */
	public  final String CAR_BRAND_TAB = "CarBrandActivity";
	public final String CAR_CATEGORY_TAB = "CarGateGoryActvity";
	public final String CAR_STYLE_TAB = "CarStyleActivity";
	
	private LinearLayout back;
	private TextView backTv;
	private LinearLayout container;
	
	private ImageView circle1;
	private ImageView circle2;
	private ImageView circle3;
	
	private TextView carBrand;
	private TextView carGateGory;
	private TextView carStyle;
	
	private ImageView backImg;
	private String currentTab = CAR_BRAND_TAB;
	
	/**
	 * Extras of the launching intent, or null when there are none; this controls the back control
	 * on the brand step and where back() goes from there.
	 */
	private Bundle bundle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.choose_car);
		
		Intent intent = getIntent();
		bundle = intent.getExtras();
		
		container = (LinearLayout) findViewById(R.id.container);
		
		carBrand = (TextView) findViewById(R.id.carBrand);
		carGateGory = (TextView) findViewById(R.id.carCategory);
		carStyle = (TextView) findViewById(R.id.carStyle);
		
		circle1 = (ImageView) findViewById(R.id.cricle1);
		circle2 = (ImageView) findViewById(R.id.cricle2);
		circle3 = (ImageView) findViewById(R.id.cricle3);
		
		back = (LinearLayout) findViewById(R.id.back);
		backImg = (ImageView) findViewById(R.id.backImg);
		ImageUtils.highlight(backImg);
		backTv = (TextView) findViewById(R.id.backTv);
		// Without extras, the brand step is the entry point and the back control is hidden; with
		// extras, it is shown so the user can return to the caller.
		if (null == bundle) {
			back.setVisibility(View.INVISIBLE);
		} else {
			back.setVisibility(View.VISIBLE);
			backTv.setText("返回");
		}
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});

		// The brand step is started directly rather than through launchActivity, so drawFrist is
		// not called and the indicators keep their layout state until the first launch or back
		// call.
		container.removeAllViews();
		Intent i = new Intent(ChooseCarGroup.this, CarBrandActivity.class);
		// With FLAG_ACTIVITY_SINGLE_TOP, the manager keeps an activity already running under the
		// same id and hands it the new intent instead of restarting it.
		i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		Window window = getLocalActivityManager().startActivity(CAR_BRAND_TAB, i);
		View view = window.getDecorView();
		container.addView(view);
	}
	
	/**
	 * FLAG_ACTIVITY_CLEAR_TOP makes the manager finish and recreate an activity already registered
	 * under the id, so a step entered again starts fresh. Each draw call overwrites all six
	 * indicator views, so the last call decides the display; for example, the style step ends on
	 * drawThrid with the first two steps marked as passed. An id matching no step still shows the
	 * view but leaves the indicators, the back control and currentTab unchanged.
	 */
	public void launchActivity(String id,Class<?> cls){
		container.removeAllViews();
		Intent intent = new Intent(ChooseCarGroup.this,cls);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Window window = getLocalActivityManager().startActivity(id, intent);
		View view = window.getDecorView();
		container.addView(view);
		
		if (id.equals(CAR_BRAND_TAB)) {
			drawFrist();
			back.setVisibility(View.INVISIBLE);
			currentTab = CAR_BRAND_TAB;
		} else if (id.equals(CAR_CATEGORY_TAB)) {
			drawFrist();
			drawSecond();
			back.setVisibility(View.VISIBLE);
			backTv.setText(getString(R.string.car_brand));
			currentTab = CAR_CATEGORY_TAB;
		} else if (id.equals(CAR_STYLE_TAB)) {
			drawFrist();
			drawSecond();
			drawThrid();
			back.setVisibility(View.VISIBLE);
			backTv.setText(getString(R.string.car_category));
			currentTab = CAR_STYLE_TAB;
		}
	}
	
	/**
	 * Does the same as the two-argument form, but copies a non-null bundle into the intent so the
	 * started step receives it through its intent extras.
	 */
	public void launchActivity(String id,Class<?> cls,Bundle bundle){
		container.removeAllViews();
		Intent intent = new Intent(ChooseCarGroup.this,cls);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (null != bundle) {
			intent.putExtras(bundle);
		}
		Window window = getLocalActivityManager().startActivity(id, intent);
		View view = window.getDecorView();
		container.addView(view);
		
		if (id.equals(CAR_BRAND_TAB)) {
			drawFrist();
			back.setVisibility(View.INVISIBLE);
			currentTab = CAR_BRAND_TAB;
		} else if (id.equals(CAR_CATEGORY_TAB)) {
			drawFrist();
			drawSecond();
			back.setVisibility(View.VISIBLE);
			backTv.setText(getString(R.string.car_brand));
			currentTab = CAR_CATEGORY_TAB;
		} else if (id.equals(CAR_STYLE_TAB)) {
			drawFrist();
			drawSecond();
			drawThrid();
			back.setVisibility(View.VISIBLE);
			backTv.setText(getString(R.string.car_category));
			currentTab = CAR_STYLE_TAB;
		}
	}
	
	/**
	 * SINGLE_TOP lets the manager reuse the running activity of the step being returned to, so
	 * that step keeps its state. The step just left is then destroyed: returning to brand tears
	 * down category, and returning to category tears down style.
	 */
	public void backActivity(String id,Class<?> cls){
		container.removeAllViews();
		Intent intent = new Intent(ChooseCarGroup.this, cls);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		LocalActivityManager manager = getLocalActivityManager();
		Window window = manager.startActivity(id, intent);
		View view = window.getDecorView();
		container.addView(view);
		
		if (id.equals(CAR_BRAND_TAB)) {
			drawFrist();
			if (null == bundle) {
				back.setVisibility(View.INVISIBLE);
			} else {
				back.setVisibility(View.VISIBLE);
				backTv.setText("返回");
			}
			currentTab = CAR_BRAND_TAB;
			manager.destroyActivity(CAR_CATEGORY_TAB, true);
		} else if (id.equals(CAR_CATEGORY_TAB)) {
			drawFrist();
			drawSecond();
			back.setVisibility(View.VISIBLE);
			backTv.setText(getString(R.string.car_brand));
			currentTab = CAR_CATEGORY_TAB;
			manager.destroyActivity(CAR_STYLE_TAB, true);
		} else if (id.equals(CAR_STYLE_TAB)) {
			drawFrist();
			drawSecond();
			drawThrid();
			back.setVisibility(View.VISIBLE);
			backTv.setText(getString(R.string.car_category));
			currentTab = CAR_STYLE_TAB;
		}
	}
	
	/**
	 * The three draw methods paint the current step with the "choosing" image and the pressing
	 * colour, earlier steps as passed, and later steps as not reached.
	 */
	public void drawFrist(){
		circle1.setImageResource(R.drawable.choosing_1);
		circle2.setImageResource(R.drawable.non_choose_2);
		circle3.setImageResource(R.drawable.non_choose_3);
		
		carBrand.setTextColor(TV_BACK_PRESSING);
		carGateGory.setTextColor(TV_BACK);
		carStyle.setTextColor(TV_BACK);
	}
	
	public void drawSecond(){
		circle1.setImageResource(R.drawable.choosed_1);
		circle2.setImageResource(R.drawable.choosing_2);
		circle3.setImageResource(R.drawable.non_choose_3);
		
		carBrand.setTextColor(TV_BACK_PRESSED);
		carGateGory.setTextColor(TV_BACK_PRESSING);
		carStyle.setTextColor(TV_BACK);
	}
	
	public void drawThrid(){
		circle1.setImageResource(R.drawable.choosed_1);
		circle2.setImageResource(R.drawable.choosed_2);
		circle3.setImageResource(R.drawable.choosing_3);
		
		carBrand.setTextColor(TV_BACK_PRESSED);
		carGateGory.setTextColor(TV_BACK_PRESSED);
		carStyle.setTextColor(TV_BACK_PRESSING);
	}
	
	/**
	 * From category or style, this goes back to the previous step. On the brand step it shows an
	 * exit dialog when there are no extras, and otherwise hands control to the hosting tab group.
	 * The "activity" extra picks the screen that group reopens; for example, under a
	 * FourthTabGroup the value "MyLoveCarActivity" leads back to CarInfoActivity.
	 */
	private void back(){
		if(currentTab.equals(CAR_CATEGORY_TAB)){
			backActivity(CAR_BRAND_TAB,CarBrandActivity.class);
		} else if (currentTab.equals(CAR_STYLE_TAB)) {
			backActivity(CAR_CATEGORY_TAB, CarGateGoryActvity.class);
		} else if (currentTab.equals(CAR_BRAND_TAB)) {
			if (null == bundle) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setTitle("退出");
				dialog.setMessage("退出汽车保养手册");
				dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						MainService.exitApp(ChooseCarGroup.this);
					}
				});
				dialog.setNegativeButton("取消", null).show();
			} else {
				ActivityGroup activityParent = (ActivityGroup) getParent();
				if (activityParent instanceof FristTabGroup) {
					FristTabGroup fristTab = (FristTabGroup) activityParent;
					fristTab.backActivity("ManualActivity", ManualActivity.class);
				} else if (activityParent instanceof SecondTabGroup) {
					String activity = bundle.getString("activity");
					if (activity.equals("UncoverActivity")) {
						SecondTabGroup secondTab = (SecondTabGroup) activityParent;
						secondTab.backActivity("UncoverActivity", UncoverActivity.class);
					} else if (activity.equals("OneProductActivity")) {
						SecondTabGroup secondTab = (SecondTabGroup) activityParent;
						secondTab.backActivity("OneProductActivity", OneProductActivity.class);
					}
				} else if (activityParent instanceof ThridTabGroup) {
					String activity = bundle.getString("activity");
					if (activity.equals("ProductActivity")) {
						ThridTabGroup thridTab = (ThridTabGroup) activityParent;
						thridTab.backActivity("ProductActivity", ProductActivity.class);
					} else if (activity.equals("OneProductActivity")) {
						ThridTabGroup thridTab = (ThridTabGroup) activityParent;
						thridTab.backActivity("OneProductActivity", OneProductActivity.class);
					}
				} else if (activityParent instanceof FourthTabGroup) {
					String activity = bundle.getString("activity");
					if (activity.equals("MyLoveCarActivity")) {
						FourthTabGroup fourthTab = (FourthTabGroup) activityParent;
						fourthTab.backActivity("CarInfoActivity", CarInfoActivity.class);
					} else if (activity.equals("OneProductActivity")) {
						FourthTabGroup fourthTab = (FourthTabGroup) activityParent;
						fourthTab.backActivity("OneProductActivity", OneProductActivity.class);
					}
				}
				// The brand step is destroyed once control has passed to the parent group, so
				// opening the picker again creates it anew.
				getLocalActivityManager().destroyActivity(CAR_BRAND_TAB, true);
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean result;
		// Only the first back-key event of a press goes to back(); repeats from holding the key,
		// and all other keys, get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
			result= true;
		}else{
			result= super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	@Override
	protected void onDestroy() {
		// Destroys all three step activities together with the group; the manager ignores an id
		// that has no running activity.
		super.onDestroy();
		LocalActivityManager localActivityManager = getLocalActivityManager();
		localActivityManager.destroyActivity(CAR_BRAND_TAB, true);
		localActivityManager.destroyActivity(CAR_CATEGORY_TAB, true);
		localActivityManager.destroyActivity(CAR_STYLE_TAB, true);
	}
}
