/*
 * Shows the fourth tab's pages one at a time inside a single container. Each page runs as a child
 * activity of the local activity manager, and its window's decor view replaces the container's
 * contents. onCreate opens MyLoveCarActivity. launchActivity goes forward and hides the parent's
 * bottom bar; backActivity goes back and shows the bar again only for the MY_LOVE_CAR_TAB id.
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

public class FourthTabGroup extends IActivityGroup {
	
	/**
	 * Keys under which pages are registered with the local activity manager; starting with a key
	 * already in use acts on that same child record.
	 */
	public static final String MY_LOVE_CAR_TAB = "MyLoveCarActivity";	
	public static final String SETUP_TAB = "SetupActivity";
	public static final String AROUND_SEARCH_LIST_TAB = "AroundSearchListActivity";
	public static final String AROUND_SERVICE_TAB = "AroundServiceActivity";
	public static final String COMMENT_TAB = "CommentActivity";
	public static final String FIND_PSD_TAB = "FindPsdActivity";
	public static final String USER_LOGIN_TAB = "UserLoginActivity";
	public static final String COMMENT_LIST_TAB = "CommentListActivity";
	public static final String ABOUT = "AboutActivity";
	public static final String CHOOSE_GROUP = "ChooseCarGroup";
	public static final String CAR_INFO="CarInfoActivity";
	public static final String ONE_PRODUCT_TAB = "OneProductActivity";
	public static final String PRODUCT_DETAIL = "ProductDetailActivity";
	public static final String BUY_KIT = "BuyKitActivity";
	
	private LinearLayout container;
	private String currentTab ="MyLoveCarActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.group_container);
		
		container = (LinearLayout) findViewById(R.id.container);
		container.removeAllViews();
		Intent mytab = new Intent(this, MyLoveCarActivity.class);
		mytab.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Window window = getLocalActivityManager().startActivity(MY_LOVE_CAR_TAB,mytab);	
		View view = window.getDecorView();
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		container.addView(view);
	}
	
	/*
	 * 下个页面
	 */
	@Override
	public void launchActivity(String id, Class<?> _class, Bundle bundle) {
		// Cleared first so the container holds only the page being opened.
		container.removeAllViews();
		Intent intent = new Intent(this, _class);
		if(bundle != null){
			intent.putExtras(bundle);
		}
		// With CLEAR_TOP the manager destroys and restarts a child already kept under this id, so
		// the page is rebuilt with the new bundle instead of resumed.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Window window = getLocalActivityManager().startActivity(id,intent);
		View view = window.getDecorView();
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		container.addView(view);
		currentTab=id;
			// The parent is the hosting tab activity, so this cast holds only while this group
			// runs as a tab of MainActivity.
			MainActivity mainActivity = (MainActivity)this.getParent();
			mainActivity.hideBottom();
	}
	
	/*
	 * 返回前一页
	 */
	@Override
	public void backActivity(String id,Class<?> _class) {
		container.removeAllViews();
		Intent intent = new Intent(this, _class);
		// SINGLE_TOP lets an existing child of the same class under this id be reused with its
		// state, so going back shows the page as it was left.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Window window = getLocalActivityManager().startActivity(id,intent);
		View view = window.getDecorView();
		container.addView(view);
		currentTab=id;
		// This is a reference comparison: it matches the MY_LOVE_CAR_TAB constant and any literal
		// of the same text, since those share one instance.
		if(currentTab==MY_LOVE_CAR_TAB){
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
			// The back key goes to the shown child page, and its answer becomes this method's
			// result.
			return getCurrentActivity().onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	

}
