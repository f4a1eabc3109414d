/*
 * Shows one mall product from the launching intent: a header with its title, image, price and the
 * default car's name, above a ViewPager of detail, comment and source pages. afterView fills the
 * header and sets a ProductDetaiPagerAdapter over the product. Tab clicks and page swipes both go
 * through selectPage, which keeps the tab highlight in step with the pager. Each touch goes to a
 * GestureDetector and is posted as a TouchEvent. An upward fling hides the header, and a
 * ScrollUpEvent from the visible page shows it again. TotalSellerEvent fills in the seller count.
 * EventBus registration lasts from afterView to onDestroy.
 */
package com.dravibex.carmanual.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravibex.carmanual.R;
import com.dravibex.carmanual.adapter.ProductDetaiPagerAdapter;
import com.dravibex.carmanual.carlib.PreferenceConfig;
import com.dravibex.carmanual.entity.MallProudctEntity;
import com.dravibex.carmanual.entity.UserCarEntity;
import com.dravibex.carmanual.event.maintainpage.ScrollDownEvent;
import com.dravibex.carmanual.event.maintainpage.ScrollUpEvent;
import com.dravibex.carmanual.event.maintainpage.TouchEvent;
import com.dravibex.carmanual.event.productpage.TotalSellerEvent;
import com.dravibex.carmanual.ui.base.BaseFragmentActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_product_detail)
public class ProductDetailActivity extends BaseFragmentActivity implements View.OnTouchListener, GestureDetector.OnGestureListener {

	/**
	 * Required extra: afterView dereferences it without a null check.
	 */
	@Extra("product")
	MallProudctEntity mallProudctEntity;

	@ViewById(R.id.pager)
	ViewPager viewPager;
	@ViewById(R.id.productTitle)
	TextView titleTextView;
	@ViewById(R.id.productImage)
	ImageView imageView;
	@ViewById(R.id.styleName)
	TextView styleNameTextView;
	@ViewById(R.id.productPrice)
	TextView priceTextView;
	@ViewById(R.id.totalSellers)
	TextView totalSellersTextView;

	@ViewById(R.id.tabDetail)
	View tabDetailView;

	@ViewById(R.id.tabComment)
	View tabCommentView;

	@ViewById(R.id.tabSource)
	View tabSourceView;

	@ViewById(R.id.contentArea)
	View contentAreaView;

	private GestureDetector mGestureDetector;

	/**
	 * Image options built once in afterView and used for the product image.
	 */
	DisplayImageOptions options;

	@AfterViews
	public void afterView() {

		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		// Caches on disk and follows EXIF orientation. Shows the default car drawable while
		// loading or when the URI is empty, and stretches the image to the view's exact size.
		options = new DisplayImageOptions.Builder()
				.cacheOnDisk(true)
				.considerExifParams(true)
				.showImageOnLoading(R.drawable.common_default_car)
				.showImageForEmptyUri(R.drawable.common_default_car)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.build();

		mGestureDetector = new GestureDetector(this);
		titleTextView.setText(mallProudctEntity.getTitle());
		ImageLoader.getInstance().displayImage(mallProudctEntity.getImage(), imageView, options);
		// The price is inserted through the common_price_format string resource.
		priceTextView.setText(String.format(getString(R.string.common_price_format),mallProudctEntity.getPrice()));
		UserCarEntity userCarEntity = PreferenceConfig.getDefaultCar();
		// Joins the brand, series and style names with single spaces; a default car must already
		// be saved.
		styleNameTextView.setText(userCarEntity.getBrand_name() + " " + userCarEntity.getSerie_name() + " " + userCarEntity.getStyle_name());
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
		ProductDetaiPagerAdapter productDetaiPagerAdapter = new ProductDetaiPagerAdapter(getSupportFragmentManager(), mallProudctEntity);
		viewPager.setAdapter(productDetaiPagerAdapter);
	}

	/**
	 * The source page sits at index 3.
	 */
	@Click(R.id.tabSource)
	public void tabSource() {
		viewPager.setCurrentItem(3);
		selectPage(3);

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
	 * Page 0 highlights detail, page 1 comment, and every other index, 2 included, highlights
	 * source.
	 */
	public void selectPage(int page) {
		if (page == 0) {
			tabDetailView.setSelected(true);
			tabCommentView.setSelected(false);
			tabSourceView.setSelected(false);
		} else if (page == 1) {
			tabDetailView.setSelected(false);
			tabCommentView.setSelected(true);
			tabSourceView.setSelected(false);
		} else {
			tabDetailView.setSelected(false);
			tabCommentView.setSelected(false);
			tabSourceView.setSelected(true);
		}
	}

	@Click(R.id.backButton)
	public void backButton() {
		finish();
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
		// An upward fling of more than 30 pixels, such as y 500 to 440 (a difference of 60), hides
		// the whole header area; downward flings do nothing.
		if (e1.getY() - e2.getY() > 30) {
			contentAreaView.setVisibility(View.GONE);
		}
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Touches reach the detector and the bus before normal dispatch, so pager fragments get
		// them as TouchEvent even when a child consumes them.
		mGestureDetector.onTouchEvent(ev);
		EventBus.getDefault().post(new TouchEvent(ev));
		return super.dispatchTouchEvent(ev);
	}

	public void onEvent(ScrollDownEvent event) {

	}

	/**
	 * Only the page currently shown may bring the header back.
	 */
	public void onEvent(ScrollUpEvent event) {
		int fragment = event.getFragment();
		if (fragment == viewPager.getCurrentItem()) {
			contentAreaView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows the seller count posted by another component, formatted with
	 * product_page_sellers_format.
	 */
	public void onEvent(TotalSellerEvent event) {
		int sellers = event.getSellers();

		String text = String.format(getString(R.string.product_page_sellers_format),sellers);

		totalSellersTextView.setText(text);
	}

}
