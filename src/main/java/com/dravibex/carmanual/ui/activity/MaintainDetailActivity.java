/*
 * Shows maintenance detail for one part of the user's default car in a two-page ViewPager with a
 * detail tab and a comment tab. afterView reads the part and category from the launching intent,
 * takes style_id from the saved default car and requests the data. receiveSuccess builds the pager
 * adapter, and receiveError shows the network error view. Every touch goes to a GestureDetector,
 * whose upward fling hides the description, and is also posted on EventBus as a TouchEvent. A
 * ScrollUpEvent from the visible page shows the description again, and a ProductButtonEvent opens
 * the category list.
 */
package com.dravibex.carmanual.ui.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.dravibex.carmanual.R;
import com.dravibex.carmanual.adapter.MaintainDetailPagerAdapter;
import com.dravibex.carmanual.carlib.PreferenceConfig;
import com.dravibex.carmanual.entity.MaintainDetailEntity;
import com.dravibex.carmanual.entity.UserCarEntity;
import com.dravibex.carmanual.event.maintainpage.ProductButtonEvent;
import com.dravibex.carmanual.event.maintainpage.ScrollDownEvent;
import com.dravibex.carmanual.event.maintainpage.ScrollUpEvent;
import com.dravibex.carmanual.event.maintainpage.TouchEvent;
import com.dravibex.carmanual.https.CarApi;
import com.dravibex.carmanual.ui.base.BaseFragmentActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_maintain_detail)
public class MaintainDetailActivity extends BaseFragmentActivity implements View.OnTouchListener, GestureDetector.OnGestureListener {

	@ViewById(R.id.tabDetail)
	View tabDetailView;
	@ViewById(R.id.tabComment)
	View tabCommentView;
	@ViewById(R.id.pager)
	ViewPager viewPager;
	@ViewById(R.id.titleBarTitle)
	TextView titleView;
	@ViewById(R.id.loadingBar)
	View loadingBar;
	@ViewById(R.id.netWorkError)
	View netWorkErrorView;
	@ViewById(R.id.description)
	TextView descriptionTextView;
	@ViewById(R.id.contentArea)
	RelativeLayout contentArea;
	private GestureDetector mGestureDetector;

	/**
	 * Filled from the intent extras of the same names. auto_part_id picks the data requested; the
	 * category name becomes the title, and both category values are passed on when a
	 * ProductButtonEvent arrives.
	 */
	@Extra("auto_part_id")
	int auto_part_id;
	@Extra("item_category_id")
	int item_category_id;
	@Extra("item_category_name")
	String item_category_name;

	/**
	 * Style of the saved default car, read in afterView and reused when the pager adapter is
	 * built.
	 */
	int style_id;

	@AfterViews
	public void afterView() {
		// Registration is skipped if already done, since EventBus throws on a second registration
		// of the same subscriber.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		// The activity is its own gesture listener; of its callbacks only onFling acts.
		mGestureDetector = new GestureDetector(this);
		titleView.setText(item_category_name);
		tabDetailView.setSelected(true);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i2) {

			}

			@Override
			public void onPageSelected(int i) {
				selectPage(i);
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});
		// Expects a saved default car; a null return would make the next line throw.
		UserCarEntity userCarEntity = PreferenceConfig.getDefaultCar();
		style_id = userCarEntity.getStyle_id();
		CarApi.maintain_detail(style_id,auto_part_id,new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
								  String responseString, Throwable throwable) {
				receiveError();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  String result) {
				receiveSuccess(result);
			}
		});


	}

	@Click(R.id.tabDetail)
	public void tabDetail() {
		viewPager.setCurrentItem(0);
		selectPage(0);

	}

	@Click(R.id.tabComment)
	public void tabComment() {
		viewPager.setCurrentItem(1);
		selectPage(1);
	}

	/**
	 * Keeps the tab highlight in step with the pager: page 0 highlights detail, and any other
	 * index highlights comment.
	 */
	public void selectPage(int page) {
		if (page == 0) {
			tabDetailView.setSelected(true);
			tabCommentView.setSelected(false);
		} else {
			tabDetailView.setSelected(false);
			tabCommentView.setSelected(true);
		}
	}

	@Click(R.id.backButton)
	public void backButton() {
		finish();
	}

	/**
	 * Any failure falls through to receiveError, including a body that parses to null and then
	 * throws on getSpecs. loadingBar is hidden only after the adapter is set, so a run that fails
	 * partway still ends on the error view.
	 */
	public void receiveSuccess(String result) {
		Gson gson = new Gson();
		try {
			MaintainDetailEntity maintainDetailEntity = gson.fromJson(result,
					MaintainDetailEntity.class);
			MaintainDetailPagerAdapter maintainDetailPagerAdapter = new MaintainDetailPagerAdapter(getSupportFragmentManager(),maintainDetailEntity,maintainDetailEntity.getSpecs(),style_id,auto_part_id);
			descriptionTextView.setText(maintainDetailEntity.getDesc());
			viewPager.setAdapter(maintainDetailPagerAdapter);
			loadingBar.setVisibility(View.GONE);
			netWorkErrorView.setVisibility(View.GONE);
		} catch (Exception ex) {
			receiveError();
		}
	}

	public void receiveError() {
		loadingBar.setVisibility(View.GONE);
		netWorkErrorView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		ImageLoader.getInstance().stop();
	}

	@Override
	public boolean onDown(MotionEvent motionEvent) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent motionEvent) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent motionEvent) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent motionEvent) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
						   float velocityY) {
		// Upward fling only. Starting at y 500 and ending at 420 gives 80, above the 30-pixel
		// threshold, so the description hides; a downward fling gives a negative difference and
		// does nothing.
		if (e1.getY() - e2.getY() > 30) {
			descriptionTextView.setVisibility(View.GONE);
		}
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	/**
	 * Touches reach the detector and the bus before normal dispatch, so fragments get them as
	 * TouchEvent even when a child view consumes them.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		mGestureDetector.onTouchEvent(ev);
		EventBus.getDefault().post(new TouchEvent(ev));
		return super.dispatchTouchEvent(ev);
	}

	public void onEvent(ScrollDownEvent event) {

	}

	/**
	 * Each event carries the index of the page that posted it; only the page currently shown may
	 * bring the description back.
	 */
	public void onEvent(ScrollUpEvent event) {
		int fragment = event.getFragment();
		if (fragment == viewPager.getCurrentItem()) {
			descriptionTextView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Passes this screen's category extras on to CategoryListActivity.
	 */
	public void onEvent(ProductButtonEvent event) {
		Intent intent = new Intent(MaintainDetailActivity.this, CategoryListActivity_.class);
		intent.putExtra("item_category_id",item_category_id);
		intent.putExtra("item_category_name",item_category_name);
		startActivity(intent);
	}


}
