/*
 * Hosts this tab's screens as child activities started through the LocalActivityManager, showing
 * one child's decor view at a time in the container layout. onCreate starts UncoverActivity as the
 * first screen. launchActivity swaps in a child and hides the parent MainActivity's bottom bar,
 * and backActivity swaps one back, showing the bar again for the uncover screen. The string
 * constants are ids that children are started under, and currentTab holds the id now on screen.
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

public class SecondTabGroup extends IActivityGroup {
	public static final String UNCOVER_TAB = "UncoverActivity";
	public static final String ONE_PRODUCT_TAB = "OneProductActivity";
	public static final String BUY_KIT = "BuyKitActivity";
	public static final String PRODUCT_DETAIL = "ProductDetailActivity";
	public static final String CHOOSE_GROUP = "ChooseCarGroup";
	public static final String USER_LOGIN_TAB = "UserLoginActivity";
	public static final String SETUP_TAB = "SetupActivity";
	public static final String FIND_PSD_TAB = "FindPsdActivity";
	public static final String ABOUT = "AboutActivity";
	public static final String AROUND_SERVICE_TAB = "AroundServiceActivity";
	public static final String AROUND_SEARCH_LIST_TAB = "AroundSearchListActivity";
	public static final String COMMENT_TAB = "CommentActivity";
	public static final String COMMENT_LIST_TAB = "CommentListActivity";

	private LinearLayout containerLayout;
	/**
	 * Starts as the uncover screen's id, matching the child onCreate starts.
	 */
	private String currentTab = UNCOVER_TAB;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.group_container);
		containerLayout = (LinearLayout) findViewById(R.id.container);
		containerLayout.removeAllViews();

		Intent intent = new Intent(SecondTabGroup.this, UncoverActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Window window = getLocalActivityManager().startActivity(
				UNCOVER_TAB, intent);
		View view = window.getDecorView();
		view.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		containerLayout.addView(view);
	}

	@Override
	public void launchActivity(String id, Class<?> activityClass, Bundle bundle) {
		// The container is cleared first so only the new child's view is shown; a null bundle
		// starts the child without extras.
		containerLayout.removeAllViews();
		Intent intent = new Intent(this, activityClass);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Window window = getLocalActivityManager().startActivity(id, intent);
		View view = window.getDecorView();
		view.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		containerLayout.addView(view);
		currentTab = id;

		// Requires the parent to be MainActivity; every screen launched here hides the bottom bar.
		MainActivity activity = (MainActivity) getParent();
		activity.hideBottom();
	}

	@Override
	public void backActivity(String id, Class<?> activityClass) {
		containerLayout.removeAllViews();
		Intent intent = new Intent(this, activityClass);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Window window = getLocalActivityManager().startActivity(
				id, intent);
		View view = window.getDecorView();
		containerLayout.addView(view);
		currentTab = id;
		// Only a return to the uncover screen brings the bottom bar back.
		if (currentTab == UNCOVER_TAB) {
			MainActivity activity = (MainActivity) getParent();
			activity.showBottom();
		}
	}

	/**
	 * Hands the back key to the current child so each screen decides how to go back, as
	 * ProductDetailActivity.onKeyDown does.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return getCurrentActivity().onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}
}
