/*
 * Shows one product's web page inside a tab group, with back, forward and refresh controls for the
 * embedded WebView, a favourite toggle kept in the local Database, and a share popup. onCreate
 * reads the serialized ProductInfo from the intent and initView wires the toolbar controls. The
 * WebViewClient's onPageFinished then keeps the back and forward icons and the refresh spin in
 * step with the page history. The share popup is rebuilt on each share tap, and its buttons go to
 * MyOnClickListener, which builds price and discount text for the chosen share target. Leaving
 * goes through back(), which asks the hosting group to show the screen this one was opened from.
 */
package com.dravibex.carmanual;

import android.app.Activity;
import android.app.ActivityGroup;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dravibex.domain.ProductInfo;
import com.dravibex.domain.ShopProductInfo;
import com.dravibex.logic.IActivityGroup;
import com.dravibex.model.Database;
import com.dravibex.utils.DoubleUtils;
import com.dravibex.utils.ImageUtils;
import com.dravibex.utils.ShareSdkUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ProductDetailActivity extends Activity implements View.OnClickListener {

	private WebView webView;
	@SuppressWarnings("unused")
	private boolean isGood = false;
	private LinearLayout back;
	private List<ShopProductInfo> infos = new ArrayList<ShopProductInfo>();
	/**
	 * Set once in onCreate from the "productinfo" extra; initView, collection() and every share
	 * text read it, so it must be non-null before initView runs.
	 */
	private ProductInfo productInfo = null;
	/**
	 * Replaced on each share tap; onKeyDown and the cancel and shelter buttons dismiss whichever
	 * popup is current.
	 */
	private PopupWindow popupWindow;
	private View popupWindowView;
	/**
	 * Built with this activity as its context during field initialisation, which runs before
	 * onCreate.
	 */
	private Database database = new Database(this);
	private ImageView collection;
	/**
	 * Mirrors whether the product id is stored in the database: set by the lookup in initView and
	 * flipped by collection() after each insert or delete.
	 */
	private boolean isCollection = false;
	private Button compare;
	private ImageView share;

	private ImageView refresh;
	/**
	 * Null until the first refresh tap, so onPageFinished clears the spin only once an animation
	 * has been created.
	 */
	private Animation operatingAnim;
	private ImageView productBack;
	private ImageView productForward;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window feature request fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ShareSdkUtils.initSharePlatform(this);
		// Inflates with the parent's context because the activity runs embedded in an
		// ActivityGroup; this relies on getParent() being non-null.
		View viewToLoad = LayoutInflater.from(this.getParent()).inflate(
				R.layout.product_detail, null);
		this.setContentView(viewToLoad);

		// getExtras() must be non-null and hold a ProductInfo under "productinfo", since initView
		// dereferences it straight away.
		productInfo = (ProductInfo) getIntent().getExtras().getSerializable(
				"productinfo");
		initView();
	}

	/**
	 * Formats to one decimal place. The pattern has no integer digit, so values that round below 1
	 * come out as ".5" and get a leading "0". For example, 8.5 gives "8.5", 0.5 gives "0.5", 0.96
	 * gives "1.0" and 10 gives "10.0".
	 */
	public String format(double num) {
		DecimalFormat df = new DecimalFormat(".0");
		String str = df.format(num);
		if (!Character.isDigit(str.charAt(0))) {
			str = "0" + str;
		}
		return str;
	}

	private void initView() {
		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		share = (ImageView) findViewById(R.id.share);
		ImageUtils.highlight(share);
		share.setOnClickListener(this);
		webView = (WebView) findViewById(R.id.webView);
		productBack = (ImageView) findViewById(R.id.productBack);
		productBack.setImageResource(R.drawable.product_back);
		ImageUtils.highlight(productBack);
		productBack.setOnClickListener(this);

		productForward = (ImageView) findViewById(R.id.productForward);
		productForward.setImageResource(R.drawable.product_forward);
		ImageUtils.highlight(productForward);
		productForward.setOnClickListener(this);

		collection = (ImageView) findViewById(R.id.collection);
		collection.setOnClickListener(this);
		// The icon and flag start from a lookup by the id as a string, so id 42 is looked up as
		// "42".
		if (database.queryById(productInfo.getId() + "")) {
			this.collection.setImageResource(R.drawable.product_collection);
			isCollection = true;
		} else {
			this.collection.setImageResource(R.drawable.product_non_collection);
			isCollection = false;
		}

		refresh = (ImageView) findViewById(R.id.refresh);
		refresh.setOnClickListener(this);

		this.webView.loadUrl(productInfo.getUrl());
		WebSettings webSettings = webView.getSettings();
		webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptEnabled(true);
		webView.requestFocus();
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// Keeps link navigation inside this WebView, so the back and forward buttons can walk its
		// history.
		webView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 返回值是true的时候控制去WebView打开，为false调用系统浏览器或第三方浏览器
				view.loadUrl(url);
				return true;
			}

			// Runs after each page load, including goBack, goForward and reload, and switches each
			// arrow to its active drawable only when that direction has history.
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (webView.canGoForward()) {
					productForward.setImageResource(R.drawable.product_forwarding);
				} else {
					productForward.setImageResource(R.drawable.product_forward);
				}
				if (webView.canGoBack()) {
					productBack.setImageResource(R.drawable.product_backing);
				} else {
					productBack.setImageResource(R.drawable.product_back);
				}
				// Stops the refresh icon's spin once the reloaded page has finished.
				if (operatingAnim != null) {
					refresh.clearAnimation();
				}

			}

		});

		refresh = (ImageView) findViewById(R.id.refresh);
		refresh.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			back();
			break;
		case R.id.share:
			// A new view and popup are inflated on every share tap, so the listeners set in
			// initPopupView always belong to the popup being shown.
			popupWindowView = LayoutInflater.from(this).inflate(
					R.layout.share_pop_window, null);

			popupWindow = new PopupWindow(popupWindowView,
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			popupWindow.setAnimationStyle(R.style.popupAnimation);

			initPopupView();
			// The back view only supplies a window token; Gravity.BOTTOM with zero offsets pins
			// the full-width popup to the bottom edge.
			popupWindow.showAtLocation(back, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.collection:
			collection();
			break;
		case R.id.productBack:
			// The canGoBack and canGoForward checks make taps with no history do nothing.
			if (webView.canGoBack()) {
				webView.goBack();
			}
			break;
		case R.id.productForward:
			if (webView.canGoForward()) {
				webView.goForward();
			}
			break;
		case R.id.refresh:
			// A LinearInterpolator keeps the rotation at a constant speed; onPageFinished clears
			// it once the reload ends.
			operatingAnim = AnimationUtils.loadAnimation(ProductDetailActivity.this, R.anim.refresh_rotate);
			 LinearInterpolator lin = new LinearInterpolator(); 
		     operatingAnim.setInterpolator(lin); 
			if (operatingAnim != null) {
				refresh.startAnimation(operatingAnim);
			}
			webView.reload();
			break;
		}
	}

	/**
	 * Toggles the favourite: deletes by id string or inserts the whole ProductInfo, updates the
	 * icon and shows a toast, then flips isCollection so the next tap does the reverse.
	 */
	private void collection() {
		if (isCollection) {
			database.delete(productInfo.getId() + "");
			collection.setImageResource(R.drawable.product_non_collection);
			Toast.makeText(this, "取消收藏成功", Toast.LENGTH_SHORT).show();
		} else {
			database.insert(productInfo);
			collection.setImageResource(R.drawable.product_collection);
			Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
		}
		isCollection = isCollection ? false : true;
	}

	/**
	 * Binds one shared MyOnClickListener to every share target, the cancel text and the shelter
	 * area; must run after popupWindowView has been inflated.
	 */
	private void initPopupView() {
		MyOnClickListener listener = new MyOnClickListener();
		LinearLayout weixinShare = (LinearLayout) popupWindowView
				.findViewById(R.id.weixinShare);
		weixinShare.setOnClickListener(listener);
		LinearLayout friendsShare = (LinearLayout) popupWindowView
				.findViewById(R.id.friendsShare);
		friendsShare.setOnClickListener(listener);
		LinearLayout qqShare = (LinearLayout) popupWindowView
				.findViewById(R.id.qqShare);
		qqShare.setOnClickListener(listener);
		LinearLayout qqZoneShare = (LinearLayout) popupWindowView
				.findViewById(R.id.qqZoneShare);
		qqZoneShare.setOnClickListener(listener);
		LinearLayout weiboShare = (LinearLayout) popupWindowView
				.findViewById(R.id.weiboShare);
		weiboShare.setOnClickListener(listener);
		LinearLayout mailShare = (LinearLayout) popupWindowView
				.findViewById(R.id.mailShare);
		mailShare.setOnClickListener(listener);
		LinearLayout messageShare = (LinearLayout) popupWindowView
				.findViewById(R.id.messageShare);
		messageShare.setOnClickListener(listener);
		LinearLayout doubanShare = (LinearLayout) popupWindowView
				.findViewById(R.id.doubanShare);
		doubanShare.setOnClickListener(listener);
		TextView cancel = (TextView) popupWindowView.findViewById(R.id.cancel);
		cancel.setOnClickListener(listener);
		TextView shelter = (TextView) popupWindowView
				.findViewById(R.id.shelter);
		shelter.setOnClickListener(listener);
	}

	/**
	 * Rebuilds the default title, content and product link on every click, then picks the target
	 * by view id; some targets replace the content or title with their own text before sharing.
	 */
	class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The discount is a fraction scaled to tenths: getDiscount() 0.85 gives format(8.5),
			// which is "8.5".
			String share_title = "¥"
					+ DoubleUtils.priceFormat(productInfo.getPrice())
					+ "【"
					+ format(10 * productInfo.getDiscount()) + "折"
					+ "】"
					+ productInfo.getTitle() + "。原价"
					+ DoubleUtils.priceFormat(productInfo.getOriginalPrice())
					+ ",现"
					+ DoubleUtils.priceFormat(productInfo.getPrice())
					+ (productInfo.isFreeShip() ? "包邮" : "");
			String share_content = "【" + format(10 * productInfo.getDiscount())
					+ "折" + "】【" + productInfo.getSource() + "】"
					+ productInfo.getTitle() + "。原价¥"
					+ DoubleUtils.priceFormat(productInfo.getOriginalPrice())
					+ ",现在只要¥"
					+ DoubleUtils.priceFormat(productInfo.getPrice())
					+ (productInfo.isFreeShip() ? "包邮" : "");
			// Product link built from the id, so id 42 ends in /groupon_items/42; the longer texts
			// below append the same path.
			String url = "http://carshop.example/share/groupon_items/"
					+ productInfo.getId();
			switch (v.getId()) {
			case R.id.weixinShare:
				ShareSdkUtils.wechatShare(ProductDetailActivity.this,
						share_title, share_content, url,
						productInfo.getImage());
				break;
			case R.id.friendsShare:
				ShareSdkUtils.friendsShare(ProductDetailActivity.this,
						share_title, share_content, url,
						productInfo.getImage());
				break;
			case R.id.qqShare:
				// The argument order differs from the two calls above: url comes before
				// share_content.
				ShareSdkUtils.qqShare(ProductDetailActivity.this, share_title,
						url, share_content, productInfo.getImage());
				break;
			case R.id.qqZoneShare:
				// Title and url are each passed twice, in the order this helper expects.
				ShareSdkUtils.qqZoneShare(ProductDetailActivity.this,
						share_title, url, share_content, share_title, url,
						productInfo.getImage());
				break;
			case R.id.weiboShare:
				// This target receives only one text, so the product link is appended inside the
				// content.
				share_content = "#汽车保养手册#我刚刚在@demo_account 发现了一款【"
						+ format(10 * productInfo.getDiscount()) + "折"
						+ "】商品：【" + productInfo.getSource() + "】"
						+ productInfo.getTitle() + "。原价¥"
						+ DoubleUtils.priceFormat(productInfo.getOriginalPrice())
						+ "，现在只要¥"
						+ DoubleUtils.priceFormat(productInfo.getPrice())
						+ (productInfo.isFreeShip() ? "包邮" : "")
						+ " 分享自@demo_account "
						+ "\n点击获得：http://carshop.example/share/groupon_items/"
						+ productInfo.getId();
				ShareSdkUtils.sinaShare(ProductDetailActivity.this,
						share_content, productInfo.getImage());
				break;
			case R.id.doubanShare:
				// Same layout as the previous text with a different account tag, but this target
				// also gets the title and url.
				share_content = "#汽车保养手册#我刚刚在@demo_shop 发现了一款【"
						+ format(10 * productInfo.getDiscount()) + "折"
						+ "】商品：【" + productInfo.getSource() + "】"
						+ productInfo.getTitle() + "。原价"
						+ DoubleUtils.priceFormat(productInfo.getOriginalPrice())
						+ "，现在只要"
						+ DoubleUtils.priceFormat(productInfo.getPrice())
						+ (productInfo.isFreeShip() ? "包邮" : "")
						+ "   分享自@demo_shop "
						+ "\n点击获得：http://carshop.example/share/groupon_items/"
						+ productInfo.getId();
				ShareSdkUtils.doubanShare(ProductDetailActivity.this,
						share_title, share_content, url,
						productInfo.getImage());
				break;
			case R.id.mailShare:
				// Mail replaces both title and content; the content carries the product link and a
				// download line for the app.
				share_title = "我刚刚在汽\u2ecb保养\u2f3f册APP上发现了一款"
						+ format(10 * productInfo.getDiscount()) + "折" + "商品";
				share_content = "￥"
						+ DoubleUtils.priceFormat(productInfo.getPrice())
						+ "【"
						+ format(10 * productInfo.getDiscount())
						+ "折"
						+ "】【"
						+ productInfo.getSource()
						+ "】"
						+ productInfo.getTitle()
						+ "。原价¥"
						+ DoubleUtils
								.priceFormat(productInfo.getOriginalPrice())
						+ "，现在只要¥"
						+ DoubleUtils.priceFormat(productInfo.getPrice())
						+ (productInfo.isFreeShip() ? "包邮" : "")
						+ "\n点击获得：http://carshop.example/share/groupon_items/"
						+ productInfo.getId()
						+ "\n(我在用汽车保养手册APP，查看爱车保养周期、查询4S店保养价格、每日1~5折车品特惠。超实用！推荐你一起来使用！"
						+ "客户端下载地址>>>http://carshop.example/app )";
				ShareSdkUtils.mailShare(ProductDetailActivity.this,
						share_title, share_content);
				break;
			case R.id.messageShare:
				// The message target takes only content, so the link follows the price text
				// directly.
				share_content = "¥"
						+ DoubleUtils.priceFormat(productInfo.getPrice())
						+ "【"
						+ format(10 * productInfo.getDiscount())
						+ "折"
						+ "】【"
						+ productInfo.getSource()
						+ "】"
						+ productInfo.getTitle()
						+ "。原价¥"
						+ DoubleUtils
								.priceFormat(productInfo.getOriginalPrice())
						+ "，现在只要¥"
						+ DoubleUtils.priceFormat(productInfo.getPrice())
						+ (productInfo.isFreeShip() ? "包邮" : "")
						+ "http://carshop.example/share/groupon_items/"
						+ productInfo.getId();
				ShareSdkUtils.messageShare(ProductDetailActivity.this,
						share_content);
				break;
			// Cancel and shelter both close the popup; the null and isShowing checks make a repeat
			// tap harmless.
			case R.id.cancel:
			case R.id.shelter:
				if (null != popupWindow && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				break;
			}
		}

	}

	/**
	 * Acts only on the first back-key event and ignores held-key repeats: a showing share popup is
	 * dismissed first, otherwise back() returns to the previous screen, and either way the key is
	 * consumed. Other keys get the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (null != popupWindow && popupWindow.isShowing()) {
				popupWindow.dismiss();
			} else {
				back();
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking for the analytics library; onPause ends the same page name, so the two
		// calls stay paired.
		MobclickAgent.onPageStart("ProductDetailActivity.java");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ProductDetailActivity.java");
		MobclickAgent.onPause(this);
	}

	/**
	 * Picks the return screen from the "activity" extra: "ProductActivity" goes back through the
	 * parent cast to ThridTabGroup, and anything else, including a missing extra, returns to
	 * MyCollectionActivity through the parent as an IActivityGroup.
	 */
	private void back() {
		ActivityGroup group = ((ActivityGroup) this.getParent());
		String actvityName = getIntent().getExtras().getString("activity");
		if (actvityName != null && actvityName.equals("ProductActivity")) {
			((ThridTabGroup) group).backActivity("ProductActivity",
					ProductActivity.class);
		} else {
			IActivityGroup activityGroup = ((IActivityGroup) this.getParent());
			activityGroup.backActivity("MyCollectionActivity", MyCollectionActivity.class);
		}
	}
}
