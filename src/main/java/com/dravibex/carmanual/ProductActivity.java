/*
 * Shows discount products in either a grid or a list, and both views are backed by one shared
 * productInfos list. The first page is requested as a GET_DISCOUNT_PRODUCT task on create and on
 * each pull-down refresh. Further pages are requested as MORE_DISCOUNT_PRODUCT tasks, carrying an
 * incremented currentPage. Results arrive through refresh(): code 0 replaces the list and the
 * total count, code 1 appends, and then both adapters are notified. Tapping a product logs an
 * analytics event and opens its detail screen inside the parent tab group, while the back key
 * switches the grandparent MainActivity to its first tab.
 */
package com.dravibex.carmanual;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityGroup;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravibex.domain.DiscountProduct;
import com.dravibex.domain.ProductInfo;
import com.dravibex.logic.MainService;
import com.dravibex.logic.MyActivity;
import com.dravibex.logic.Task;
import com.dravibex.tools.AutoListView;
import com.dravibex.tools.AutoListView.OnLoadListener;
import com.dravibex.tools.AutoListView.OnMyScrollListener;
import com.dravibex.tools.PullToRefreshView;
import com.dravibex.tools.PullToRefreshView.OnFooterRefreshListener;
import com.dravibex.tools.PullToRefreshView.OnHeaderRefreshListener;
import com.dravibex.utils.AsyncLoadImage;
import com.dravibex.utils.AsyncLoadImage.ImageCallback;
import com.dravibex.utils.ImageUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductActivity extends Activity implements MyActivity {
	
	/**
	 * Back-to-top button; the scroll listeners show it only after the first result has arrived and
	 * the view is scrolled past its first item.
	 */
	private ImageView backTopImg;
	private ImageView setup;
	private TextView productHint;
	private TextView noMoreProductTv;
	private GridView gridView;
	private AutoListView listView;
	private GridViewAdpater gridViewAdpater;
	private ListViewAdapter listViewAdapter;
	private ImageView changeView;
	/**
	 * True while the grid, together with mPullToRefreshView, is the visible view; the changeView
	 * click flips it.
	 */
	private boolean gridFlag = true;
	PullToRefreshView mPullToRefreshView;
	
	/**
	 * Single list shared by reference with both adapters, so changes made in refresh() show in
	 * whichever view is visible after notifyDataSetChanged.
	 */
	private List<ProductInfo> productInfos = new ArrayList<ProductInfo>();
	
	/**
	 * 1-based page of the last page request; each "more" request pre-increments it, and each
	 * first-page request resets it to 1.
	 */
	private int currentPage = 1;
	private final int PAGE_SIZE = 12;
	/**
	 * Total product count reported by the last first-page result; the grid's footer refresh
	 * compares it against currentPage * PAGE_SIZE.
	 */
	private int productNum = 0;
	/**
	 * Stays true until refresh() first runs, so the back-to-top button cannot appear before any
	 * data is shown.
	 */
	private boolean isLoading = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.product);
		// The views and adapters must exist before init() issues the first request, because
		// refresh() writes to them when results arrive.
		initView();
		MainService.addActivity(this);
		init();
	}

	private void initView() {
		backTopImg = (ImageView) findViewById(R.id.backTopImg);
		backTopImg.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Both views share the data, so both are reset to the top and the button is hidden
				// at once.
				listView.setSelection(0);
				backTopImg.setVisibility(View.GONE);
				gridView.setSelection(0);
			}});
		setup = (ImageView) findViewById(R.id.setup);
		ImageUtils.highlight(setup);

		setup.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Launching only happens when the parent group is a ThridTabGroup; any other
				// parent makes the click do nothing.
				ActivityGroup activityGroup = (ActivityGroup) getParent();
				if(activityGroup instanceof ThridTabGroup) {
					ThridTabGroup thridTabGroup = (ThridTabGroup) activityGroup;
					thridTabGroup.launchActivity("SetupActivity",SetupActivity.class,null);
				}
			}
		});
		productHint=(TextView) findViewById( R.id.productHint);
		noMoreProductTv = (TextView) findViewById( R.id.noMoreProductTv);
		gridView = (GridView) findViewById(R.id.gridView);
		listView = (AutoListView) findViewById(R.id.listView);
		
		gridViewAdpater = new GridViewAdpater(productInfos);
		listViewAdapter = new ListViewAdapter(productInfos);
		
		gridView.setAdapter(gridViewAdpater);
		listView.setAdapter(listViewAdapter);
		
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
        mPullToRefreshView.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
				noMoreProductTv.setVisibility(View.GONE);
            	Task task = new Task();
				task.setTaskId(Task.GET_DISCOUNT_PRODUCT);
				MainService.newTask(task);
				// The page counter is reset after the task is queued; the first-page task carries
				// no page parameter.
				currentPage = 1;
            }
        });
        mPullToRefreshView.setOnFooterRefreshListener(new OnFooterRefreshListener() {
           
        	@Override
            public void onFooterRefresh(PullToRefreshView view) {
       			// This stops once the pages already fetched could cover productNum. With
       			// productNum 30 and PAGE_SIZE 12, pages 2 and 3 are requested (12 and 24 are
       			// below 30), then 36 >= 30 stops; with productNum 24, 24 >= 24 stops after page 2.
       			if (currentPage * PAGE_SIZE >= productNum) {
       				mPullToRefreshView.onFooterRefreshComplete();
    				noMoreProductTv.setVisibility(View.VISIBLE);
    				// An alpha change from 1.0 to 1.0 leaves the text fully opaque, so the
    				// animation only serves as a 3000 ms timer whose end hides the "no more"
    				// label.
    				AlphaAnimation  alphaAnimation = new AlphaAnimation(1.0f,1.0f);
    				alphaAnimation.setDuration(3000);
    				noMoreProductTv.startAnimation(alphaAnimation);
    				alphaAnimation.setAnimationListener(new AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}
						@Override
						public void onAnimationRepeat(Animation animation) {
						}
						@Override
						public void onAnimationEnd(Animation animation) {
							noMoreProductTv.setVisibility(View.GONE);
						}
					});
    				return;
    			}
				Task task = new Task();
				task.setTaskId(Task.MORE_DISCOUNT_PRODUCT);
				Map<String, String> taskParams = new HashMap<String, String>();
				// Pre-increment, so the request asks for the page after the last one fetched, e.g.
				// page 2 after the first load.
				taskParams.put("page", Integer.toString(++currentPage));
				task.setTaskParams(taskParams);
				MainService.newTask(task);
            }
        });
		
		
		gridView.setOnScrollListener(new OnScrollListener(){

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				// Scroll events that arrive before the first result are ignored, which leaves the
				// button hidden.
				if(isLoading) return;
				if(firstVisibleItem > 0) {
					backTopImg.setVisibility(View.VISIBLE);
				} else {
					backTopImg.setVisibility(View.GONE);
				}
			}});
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Grid positions index productInfos directly, because the grid adapter's list is
				// that same list.
				ProductInfo productInfo = gridViewAdpater.infos.get(position);
				Map<String, String> map = new HashMap<String, String>();
				map.put("product_id", productInfo.getId()+"");
				map.put("product_title", productInfo.getTitle());
				
				// Analytics event carrying the tapped product's id and title, which are sent as
				// strings.
				MobclickAgent.onEvent(ProductActivity.this, "click_store", map);
				
				Bundle bundle = new Bundle();
				// The extras tell the detail screen which screen opened it and carry the product
				// itself as a Serializable.
				bundle.putString("activity", "ProductActivity");
				bundle.putSerializable("productinfo", productInfo);
				ActivityGroup activityGroup = (ActivityGroup) getParent();
				if(activityGroup instanceof ThridTabGroup) {
					ThridTabGroup thridTabGroup = (ThridTabGroup) activityGroup;
					thridTabGroup.launchActivity("ProductDetailActivity",ProductDetailActivity.class,bundle);
				}
			}});
		
		listView.setOnRefreshListener(new AutoListView.OnRefreshListener(){

			@Override
			public void onRefresh() {
				noMoreProductTv.setVisibility(View.GONE);
				Task task = new Task();
				task.setTaskId(Task.GET_DISCOUNT_PRODUCT);
				MainService.newTask(task);
				currentPage = 1;
			}
			
		});
		listView.setOnLoadListener(new OnLoadListener(){

			@Override
			public void onLoad() {
				// Unlike the grid's footer refresh, this path requests the next page without
				// checking currentPage * PAGE_SIZE against productNum.
				Task task = new Task();
				task.setTaskId(Task.MORE_DISCOUNT_PRODUCT);
				Map<String, String> taskParams = new HashMap<String, String>();
				taskParams.put("page", Integer.toString(++currentPage));
				task.setTaskParams(taskParams);
				MainService.newTask(task);
			}
			
		});
		listView.setOnMyScrollListener(new OnMyScrollListener(){

			@Override
			public void OnMyScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if(isLoading) return;
				if(firstVisibleItem > 0) {
					backTopImg.setVisibility(View.VISIBLE);
				} else {
					backTopImg.setVisibility(View.GONE);
				}
			}});
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// List positions are shifted by one relative to productInfos, so position 1 maps
				// to the first product; position 0 is not treated as a product here.
				ProductInfo productInfo = gridViewAdpater.infos.get(position-1);
				Map<String, String> map = new HashMap<String, String>();
				map.put("product_id", productInfo.getId()+"");
				map.put("product_title", productInfo.getTitle());
				
				MobclickAgent.onEvent(ProductActivity.this, "click_store", map);
				
				Bundle bundle = new Bundle();
				bundle.putString("activity", "ProductActivity");
				bundle.putSerializable("productinfo", productInfo);
				ActivityGroup activityGroup = (ActivityGroup) getParent();
				if(activityGroup instanceof ThridTabGroup) {
					ThridTabGroup thridTabGroup = (ThridTabGroup) activityGroup;
					thridTabGroup.launchActivity("ProductDetailActivity",ProductDetailActivity.class,bundle);
				}
			}});
		
		
		changeView = (ImageView) findViewById(R.id.changeView);
		ImageUtils.highlight(changeView);
		
		changeView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switching to the list hides both the grid and the pull-to-refresh container, and
				// switching back shows both again; the icon is swapped on each toggle.
				if(gridFlag){
					gridView.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					mPullToRefreshView.setVisibility(View.GONE);
					changeView.setImageResource(R.drawable.grid_show);
				} else {
					gridView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
					mPullToRefreshView.setVisibility(View.VISIBLE);
					changeView.setImageResource(R.drawable.list_show);
				}
				gridFlag = !gridFlag;
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page timing and session tracking are paired with the onPause calls below, using the same
		// page name.
		MobclickAgent.onPageStart("ProductActivity.java");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ProductActivity.java");
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press counts; auto-repeated back events are ignored.
		if((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			// Assumes the activity sits two levels inside MainActivity, first inside a tab group
			// and then inside the main activity.
			MainActivity mainActivity = (MainActivity)getParent().getParent();
			mainActivity.setCurrentTab(R.id.fristTab);
		}
		// Returning false reports the key as not handled here, so default key handling still
		// proceeds.
		return false ;
	}
	
	// 折扣保留一位小数，小于1时补前导0
		public String format(double discount) {
			// The pattern ".0" gives one decimal and no integer digit for values that round below 1.
			// For example, 0.5 becomes ".5" and then "0.5", 0.96 becomes "1.0", and 7.5 stays "7.5".
			DecimalFormat formater = new DecimalFormat(".0");
			String formatStr = formater.format(discount);
			// A leading '.' means the rounded value has no integer digit, which is the case that
			// gets a "0" prefix.
			if(!Character.isDigit(formatStr.charAt(0))) {
				formatStr = "0" + formatStr;
			}
			return formatStr;
		}

	@Override
	public void init() {
		Task task = new Task();
		task.setTaskId(Task.GET_DISCOUNT_PRODUCT);
		MainService.newTask(task);
	}

	@Override
	public void refresh(Object... obj) {
		// The first result of any kind enables the back-to-top logic in both scroll listeners.
		isLoading = false;
		DiscountProduct discountProduct = (DiscountProduct) obj[1];
		// obj[0] selects the kind of result: 0 is a first page that replaces the data, and 1 is a
		// further page that is appended; obj[1] is always read as the DiscountProduct.
		switch ((Integer) obj[0]) {
		case 0:
			// Only first-page results update the total, so the footer limit reflects the count
			// from the most recent refresh.
			productNum=discountProduct.getCount();
			productHint.setText(Html.fromHtml("今天一共有" + "<font color=\"#f64e31\">"+productNum+"</font>"+"款适合您爱车的特惠商品"));
			productHint.setVisibility(View.VISIBLE);
			// The hint stays fully opaque for 5000 ms; the 1.0 to 1.0 alpha acts only as a timer,
			// and its end hides the count text.
			AlphaAnimation  alphaAnimation = new AlphaAnimation(1.0f,1.0f);
			alphaAnimation.setDuration(5000);
			productHint.startAnimation(alphaAnimation);
			alphaAnimation.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					productHint.setVisibility(View.GONE);
				}
			});
			listView.onRefreshComplete();
			// The list is cleared in place rather than replaced, because both adapters keep a
			// reference to this exact object.
			productInfos.clear();
			// A null product list leaves the data empty after a refresh, or unchanged after a
			// load-more.
			if(discountProduct.getProductInfos() != null) {
				productInfos.addAll(discountProduct.getProductInfos());
			}
			mPullToRefreshView.onHeaderRefreshComplete();
			break;
		case 1:
			listView.onLoadComplete();
			if(discountProduct.getProductInfos() != null) {
				productInfos.addAll(discountProduct.getProductInfos());
			}
			mPullToRefreshView.onFooterRefreshComplete();
			break;
		}
		// Passes the size of this batch only, not the running total, with 0 for a null batch.
		listView.setResultSize(discountProduct.getProductInfos() == null ? 0 : discountProduct.getProductInfos().size());
		// Both adapters are notified because they share productInfos, even though only one view is
		// visible.
		gridViewAdpater.notifyDataSetChanged();
		listViewAdapter.notifyDataSetChanged();
	}

	/**
	 * Grid cell adapter over the shared product list; it recycles cells through a Holder kept in
	 * each view's tag.
	 */
	class GridViewAdpater extends BaseAdapter {
		
		List<ProductInfo> infos;
		
		public GridViewAdpater(List<ProductInfo> infos) {
			this.infos = infos;
		}

		@Override
		public int getCount() {
			return infos.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the product; the click handlers read the
			// product from infos instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Holder holder;
			// A fresh cell is inflated and its child views are looked up only once; recycled cells
			// reuse the Holder stored in their tag.
			if(convertView == null) {
				holder = new Holder();
				convertView =  LayoutInflater.from(ProductActivity.this).inflate(R.layout.product_gridview, null);
				holder.freeHost = (ImageView) convertView.findViewById(R.id.freeHost);
				holder.productDiscount = (TextView) convertView.findViewById(R.id.productDiscount);
				holder.productImg = (ImageView) convertView.findViewById(R.id.productImg);
				holder.productInitialPrice = (TextView) convertView.findViewById(R.id.productInitialPrice);
				holder.productName = (TextView) convertView.findViewById(R.id.productName);
				holder.productPrice = (TextView) convertView.findViewById(R.id.productPrice);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			final ProductInfo info = infos.get(position);
			if(info.isFreeShip()){
				holder.freeHost.setVisibility(View.VISIBLE);
			}else{
				holder.freeHost.setVisibility(View.GONE);
			}
			holder.productName.setText(Html.fromHtml("<font color=\"#f64e31\">【" +info.getSource()+"】</font>"+ info.getTitle()));
			
			// Prices with a fractional part under 0.001 are shown as whole numbers, e.g. 25.0
			// shows as "25" while 25.5 stays "25.5".
			if(info.getPrice() - (int)info.getPrice() < 0.001){
				holder.productPrice.setText((int)info.getPrice()+"");
			}else{
				holder.productPrice.setText(info.getPrice()+"");
			}
			if(info.getOriginalPrice() - (int)info.getOriginalPrice() < 0.001){
				holder.productInitialPrice.setText("￥"+(int)info.getOriginalPrice());
			}else{
				holder.productInitialPrice.setText("￥"+info.getOriginalPrice());
			}
			// Strikes through the original price; setting ANTI_ALIAS_FLAG together with it keeps
			// text smoothing, since setFlags replaces all the paint's flags.
			holder.productInitialPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); 
			// The discount is scaled by 10 before formatting, e.g. 0.75 becomes 7.5 and shows as
			// "7.5折".
			holder.productDiscount.setText(format(info.getDiscount()*10)+"折");
			// Tagging the image view with the URL lets the async callback see whether a recycled
			// cell still belongs to this product.
			holder.productImg.setTag(info.getImage());
			final ImageView img = holder.productImg;
			Drawable drawable = AsyncLoadImage.newInstance().loadDrawable(info.getImage(),new ImageCallback() {
				public Drawable imageLoad(Drawable imageDrawable,String imageUrl) {
					// The drawable is dropped if the cell has since been rebound to a different
					// image URL.
					if(info.getImage().equals(img.getTag())){
						img.setImageDrawable(imageDrawable);
					}
					return null;
				}
			});
			// When loadDrawable returns nothing right away, a placeholder is shown until the
			// callback sets the real image.
			if(drawable == null){
				holder.productImg.setImageResource(R.drawable.product_launcher);
			}else{
				holder.productImg.setImageDrawable(drawable);
			}
			return convertView;
		}
		class Holder {
			ImageView productImg;
			ImageView freeHost;
			TextView productName;
			TextView productPrice;
			TextView productInitialPrice;
			TextView productDiscount;
		}
	}
	/**
	 * List row adapter, built like the grid adapter but inflating the product_listview row layout
	 * over the same shared list.
	 */
	class ListViewAdapter extends BaseAdapter {
		List<ProductInfo> infos;
		public ListViewAdapter(List<ProductInfo> infos) {
			this.infos = infos;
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
		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Holder holder;
			if(convertView == null) {
				holder = new Holder();
				// Rows use the list layout; the ids looked up below are the same ones used in the
				// grid cell layout.
				convertView =  LayoutInflater.from(ProductActivity.this).inflate(R.layout.product_listview, null);
				holder.freeHost = (ImageView) convertView.findViewById(R.id.freeHost);
				holder.productDiscount = (TextView) convertView.findViewById(R.id.productDiscount);
				holder.productImg = (ImageView) convertView.findViewById(R.id.productImg);
				holder.productInitialPrice = (TextView) convertView.findViewById(R.id.productInitialPrice);
				holder.productName = (TextView) convertView.findViewById(R.id.productName);
				holder.productPrice = (TextView) convertView.findViewById(R.id.productPrice);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			final ProductInfo info = infos.get(position);
			if(info.isFreeShip()){
				holder.freeHost.setVisibility(View.VISIBLE);
			}else{
				holder.freeHost.setVisibility(View.GONE);
			}
			holder.productName.setText(Html.fromHtml("<font color=\"#f64e31\">【" +info.getSource()+"】</font>"+ info.getTitle()));
			
			// The same whole-number rule applies as in the grid, e.g. 9.0 shows as "9".
			if(info.getPrice() - (int)info.getPrice() < 0.001){
				holder.productPrice.setText((int)info.getPrice()+"");
			}else{
				holder.productPrice.setText(info.getPrice()+"");
			}
			if(info.getOriginalPrice() - (int)info.getOriginalPrice() < 0.001){
				holder.productInitialPrice.setText("￥"+(int)info.getOriginalPrice());
			}else{
				holder.productInitialPrice.setText("￥"+info.getOriginalPrice());
			}
			holder.productInitialPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); 
			// A discount of 0.05 becomes 0.5 here, and format() turns it into "0.5" instead of
			// ".5".
			holder.productDiscount.setText(format(info.getDiscount()*10)+"折");
			holder.productImg.setTag(info.getImage());
			final ImageView img = holder.productImg;
			Drawable drawable = AsyncLoadImage.newInstance().loadDrawable(info.getImage(),new ImageCallback() {
				public Drawable imageLoad(Drawable imageDrawable,String imageUrl) {
					// The URL tag check prevents a late image from landing in a row that has been
					// recycled for another product.
					if(info.getImage().equals(img.getTag())){
						img.setImageDrawable(imageDrawable);
					}
					return null;
				}
			});
			if(drawable == null){
				holder.productImg.setImageResource(R.drawable.product_launcher);
			}else{
				holder.productImg.setImageDrawable(drawable);
			}
			return convertView;
		}
		class Holder {
			ImageView productImg;
			ImageView freeHost;
			TextView productName;
			TextView productPrice;
			TextView productInitialPrice;
			TextView productDiscount;
		}
	}
}
