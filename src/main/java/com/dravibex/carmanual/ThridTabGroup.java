/*
 * Hosts the third tab's screens as child activities in one container view. onCreate starts the
 * product screen; launchActivity swaps in another child and hides MainActivity's bottom bar, and
 * backActivity swaps a child back in, showing the bar when the product screen returns. The
 * constants are ids under which children are started in the local activity manager, and currentTab
 * records the last one shown. Back presses go to the current child.
 */
package com.dravibex.carmanual;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.dravibex.logic.IActivityGroup;

public class ThridTabGroup extends IActivityGroup{
	public static final String PRODUCT_TAB = "ProductActivity";
	public static final String ONE_PRODUCT_TAB = "OneProductActivity";
	public static final String SETUP_TAB = "SetupActivity";
	public static final String COMMENT_LIST_TAB = "CommenListActivity";
	public static final String COMMENT_TAB = "CommentActivity";
	public static final String PRODUCT_DETAIL = "ProductDetailActivity";
	public static final String CHOOSE_GROUP = "ChooseCarGroup";
	public static final String BUY_KIT = "BuyKitActivity";
	private LinearLayout container;
	private String currentTab = PRODUCT_TAB;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.group_container);
		container = (LinearLayout)findViewById(R.id.container);
		// The container only ever holds the decor view of the child being shown.
		container.removeAllViews();
		
		Intent intent = new Intent(this, ProductActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Window window = getLocalActivityManager().startActivity(PRODUCT_TAB, intent);
		View view = window.getDecorView();
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(params);
		container.addView(view);
	}
	
	@Override
	public void launchActivity(String id,Class<?> clazz,Bundle bundle) {
		container.removeAllViews();
		Intent intent = new Intent(this, clazz);
		if(bundle!=null)
			intent.putExtras(bundle);
		// With CLEAR_TOP the local activity manager rebuilds an existing child with this id
		// instead of resuming it, so a launched screen starts fresh.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Window window = getLocalActivityManager().startActivity(id, intent);
		View view = window.getDecorView();
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(params);
		container.addView(view);
		currentTab = id;
		
		// Assumes this group is hosted directly in MainActivity; the bar stays hidden while a
		// launched screen is shown.
		MainActivity activity = (MainActivity)getParent();
		activity.hideBottom();
	}
	
	@Override
	public void backActivity(String id,Class<?> clazz) {
		container.removeAllViews();
		Intent intent = new Intent(this, clazz);
		// SINGLE_TOP reuses a running child under this id, so returning keeps the earlier screen's
		// state.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Window window = getLocalActivityManager().startActivity(id, intent);
		View view = window.getDecorView();
		container.addView(view);
		currentTab = id;
		
		// Compares references, which holds when the caller passes the PRODUCT_TAB constant, as
		// SetupActivity.back does.
		if(currentTab == PRODUCT_TAB) {
			MainActivity activity = (MainActivity)getParent();
			activity.showBottom();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			// The child's own handler decides what back does, such as SetupActivity closing its
			// popup, and its return value is passed on.
			Activity activity = getCurrentActivity();
			flag = activity.onKeyDown(keyCode, event);
		}else{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
