/*
 * Runs the first tab as a stack of pages shown through one container view, starting with
 * ManualActivity. Moving forward with launchActivity swaps in the new page's window view and hides
 * MainActivity's bottom bar. Moving back with backActivity swaps the view again and brings the bar
 * back when the MANUAL_TAB page returns. Back key presses are left to whichever child page is
 * current.
 */
package com.dravibex.carmanual;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.dravibex.logic.IActivityGroup;

public class FristTabGroup extends IActivityGroup {
	
	public static final String MANUAL_TAB = "ManualActivity";	
	public static final String SETUP_TAB = "SetupActivity";
	public static final String AROUND_SEARCH_LIST_TAB = "AroundSearchListActivity";
	public static final String AROUND_SERVICE_TAB = "AroundServiceActivity";

	public static final String FIND_PSD_TAB = "FindPsdActivity";
	public static final String USER_LOGIN_TAB = "UserLoginActivity";
	public static final String ABOUT = "AboutActivity";
	public static final String CHOOSE_GROUP = "ChooseCarGroup";
	public static final String MY_COLLECTION = "MyCollectionActivity";
	
	/**
	 * Holds exactly one page view at a time; every switch empties it before adding.
	 */
	private LinearLayout containerLayout;
	private String currentTab ="ManualActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.group_container);
		
		containerLayout = (LinearLayout) findViewById(R.id.container);
		containerLayout.removeAllViews();
		Intent mytab = new Intent(this, ManualActivity.class);
		// SINGLE_TOP lets a later start under MANUAL_TAB reuse this first instance instead of
		// recreating it.
		mytab.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Window window = getLocalActivityManager().startActivity(MANUAL_TAB,mytab);	
		View view = window.getDecorView();
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		containerLayout.addView(view);
		
	}
	
	/*
	 * 下个页面
	 */
	@Override
	public void launchActivity(String id, Class<?> _class, Bundle bundle) {
		containerLayout.removeAllViews();
		Intent intent = new Intent(this, _class);
		if(bundle != null){
			intent.putExtras(bundle);
		}
		// CLEAR_TOP forces a fresh child for an id already in use, so the extras from the bundle
		// reach a newly created page.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Window window = getLocalActivityManager().startActivity(id,intent);
		View view = window.getDecorView();
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		containerLayout.addView(view);
		currentTab=id;
			// Assumes this group is tab content of MainActivity, whose instance getParent returns.
			MainActivity mainActivity = (MainActivity)this.getParent();
			mainActivity.hideBottom();
	}
	
	/*
	 * 返回前一页
	 */
	@Override
	public void backActivity(String id,Class<?> _class) {
		containerLayout.removeAllViews();
		Intent intent = new Intent(this, _class);
		// Unlike launchActivity, no bundle is passed and an existing child of the same class is
		// reused, keeping its state.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Window window = getLocalActivityManager().startActivity(id,intent);
		View view = window.getDecorView();
		containerLayout.addView(view);
		currentTab=id;
		// Reference comparison, true for the MANUAL_TAB constant or an identical literal.
		if(currentTab==MANUAL_TAB){
			MainActivity mainActivity = (MainActivity)this.getParent();
			mainActivity.showBottom();
		}
	}
	
	/*
	 * 后退
	 *
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Back key handling belongs to the current child; its result is returned as is.
			return getCurrentActivity().onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}
}
