/*
 * Shows a grid of oil products inside one of several tab activity groups, with the current car's
 * logo and series name shown above it. onCreate builds the views, shows a progress dialog and
 * starts a worker thread that fills the shared infos list with ten sample products. The thread
 * then messages a main-thread handler, which dismisses the dialog, binds a GridViewAdapter over
 * that list and sets isLoaded. Navigation buttons, grid clicks and the back key all cast
 * getParent() to a tab group and branch on its concrete type to choose where to go.
 */
package com.dravibex.carmanual;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravibex.domain.ShopProductInfo;
import com.dravibex.logic.MainService;
import com.dravibex.utils.AsyncLoadImage;
import com.dravibex.utils.AsyncLoadImage.ImageCallback;

import java.util.ArrayList;
import java.util.List;

/*
 * 
 * 加载商品页1
 * */

public class OneProductActivity extends Activity {

	private LinearLayout back;
	private TextView backTv;
	private TextView title;
	private TextView buyKit;
	private GridView gridView;
	private ProgressDialog progressDialog;
	private Handler handler;
	private List<ShopProductInfo> infos = new ArrayList<ShopProductInfo>();
	/**
	 * Set only by the handler once the list is bound, so onResume skips rebinding until the first
	 * load finishes.
	 */
	private boolean isLoaded = false;
	private ImageView nowCarLogo;
	private TextView nowCarName;
	private RelativeLayout changeCar;
	private final String urlString2 = "http://img3.imgtn.bdimg.com/it/u=819165865,3347353118&fm=21&gp=0.jpg";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.one_product);
		//判断从哪个界面过来，设置不同的标题
		initView();

		// The dialog is built on the parent group's context rather than on this activity.
		progressDialog = ProgressDialog.show(getParent(), null, null);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(true);

		new Thread() {

			@Override
			public void run() {
				super.run();

				// 模拟网络加载延迟
				for (int i = 0; i < 10; i++) {
					ShopProductInfo info = new ShopProductInfo();
					info.setImgUrl(urlString2);
					info.setName("【京东自营】 壳牌helix plus非凡蓝喜力合成机油5W-40 4L装" + i);
					info.setShopName("【京东商城】");
					info.setHot(Math.random() < 0.5);
					info.setPrice(100 + i);
					info.setGoodNum(10 + i);

					SystemClock.sleep(100);

					infos.add(info);
				}

				// Only the thread that created the handler may touch views, so the worker posts
				// message 0 instead of binding the adapter itself.
				handler.sendEmptyMessage(0);
			}
		}.start();

		// Created on the UI thread in onCreate, so handleMessage runs on the main looper and may
		// safely update the dialog and the grid.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				progressDialog.dismiss();
				gridView.setAdapter(new GridViewAdapter(infos));
				isLoaded = true;
			}
		};
	}

	@Override
	protected void onResume() {
		super.onResume();

		// After the first load, rebinds the grid and reads MainService.nowCarInfo again, so any
		// change made to it while this screen was hidden shows on return.
		if (isLoaded) {
			gridView.setAdapter(new GridViewAdapter(infos));
			nowCarLogo.setImageDrawable(MainService.nowCarInfo.getLogo());
			nowCarName.setText(MainService.nowCarInfo.getSerieName());
		}
	}

	private void initView() {
		nowCarLogo = (ImageView) findViewById(R.id.nowCarLogo);
		nowCarLogo.setImageDrawable(MainService.nowCarInfo.getLogo());
		nowCarName = (TextView) findViewById(R.id.nowCarName);
		nowCarName.setText(MainService.nowCarInfo.getSerieName());

		changeCar = (RelativeLayout) findViewById(R.id.changeCar);
		changeCar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each supported group receives the same bundle, which names this activity to
				// ChooseCarGroup; any other parent type makes the click do nothing.
				ActivityGroup tabGroup = (ActivityGroup) getParent();
				Bundle bundle = new Bundle();

				if (tabGroup instanceof SecondTabGroup) {
					bundle.putString("activity", "OneProductActivity");
					((SecondTabGroup) tabGroup)
							.launchActivity("ChooseCarGroup",
									ChooseCarGroup.class, bundle);
				} else if (tabGroup instanceof ThridTabGroup) {
					bundle.putString("activity", "OneProductActivity");
					((ThridTabGroup) tabGroup).launchActivity("ChooseCarGroup",
							ChooseCarGroup.class, bundle);
				} else if (tabGroup instanceof FourthTabGroup) {
					bundle.putString("activity", "OneProductActivity");
					((FourthTabGroup) tabGroup).launchActivity(
							"ChooseCarGroup", ChooseCarGroup.class, bundle);
				}
			}
		});
		back = (LinearLayout) findViewById(R.id.back);
		backTv = (TextView) findViewById(R.id.backTv);
		// The back label depends on which tab group hosts this screen; if the parent is none of
		// the three, the text stays as the layout set it.
		ActivityGroup tabGroup = (ActivityGroup) getParent();
		if (tabGroup instanceof SecondTabGroup) {
			backTv.setText(R.string.second_tab);
		} else if (tabGroup instanceof ThridTabGroup) {
			backTv.setText(R.string.thrid_tab);
		} else if (tabGroup instanceof FourthTabGroup) {
			backTv.setText(R.string.fourth_tab);
		}
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				back();
			}
		});
		title = (TextView) findViewById(R.id.title);
		title.setText("机油");
		buyKit = (TextView) findViewById(R.id.buyKit);
		buyKit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityGroup group = (ActivityGroup) getParent();
				if (group instanceof SecondTabGroup) {
					((SecondTabGroup) group).launchActivity("BuyKitActivity",
							BuyKitActivity.class, null);
				} else if (group instanceof ThridTabGroup) {
					((ThridTabGroup) group).launchActivity("BuyKitActivity",
							BuyKitActivity.class, null);
				} else if (group instanceof FourthTabGroup) {
					((FourthTabGroup) group).launchActivity("BuyKitActivity",
							BuyKitActivity.class, null);
				}
			}
		});
		gridView = (GridView) findViewById(R.id.gridView);
		// Every item opens ProductDetailActivity with no bundle, so the clicked position is not
		// passed on.
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				ActivityGroup group = (ActivityGroup) getParent();
				if (group instanceof SecondTabGroup) {
					((SecondTabGroup) group).launchActivity(
							"ProductDetailActivity", ProductDetailActivity.class,
							null);
				} else if (group instanceof ThridTabGroup) {
					((ThridTabGroup) group).launchActivity("ProductDetailActivity",
							ProductDetailActivity.class, null);
				} else if (group instanceof FourthTabGroup) {
					((FourthTabGroup) group).launchActivity("ProductDetailActivity",
							ProductDetailActivity.class, null);
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press is handled, since held-key repeats have a repeat count above zero;
		// the press then goes to back() instead of closing the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void back() {
		ActivityGroup group = (ActivityGroup) getParent();
		// Each tab group returns to its own earlier screen: UncoverActivity, ProductActivity or
		// MyLoveCarActivity.
		if (group instanceof SecondTabGroup) {
			((SecondTabGroup) group).backActivity("UncoverActivity",
					UncoverActivity.class);
		} else if (group instanceof ThridTabGroup) {
			((ThridTabGroup) group).backActivity("ProductActivity",
					ProductActivity.class);
		} else if (group instanceof FourthTabGroup) {
			((FourthTabGroup) group).backActivity("MyLoveCarActivity",
					MyLoveCarActivity.class);
		}
	}

	class GridViewAdapter extends BaseAdapter {

		private List<ShopProductInfo> infos;

		public GridViewAdapter(List<ShopProductInfo> infos) {
			// Keeps a reference to the list it is given rather than a copy, so getCount reflects
			// that list's current size.
			this.infos = infos;
		}

		@Override
		public int getCount() {
			return infos.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the index itself, not the ShopProductInfo at that index.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, ignoring convertView.
			View row = LayoutInflater.from(OneProductActivity.this).inflate(
					R.layout.one_product_grid_item, null);
			ShopProductInfo info = infos.get(position);

			final ImageView productImg = (ImageView) row
					.findViewById(R.id.productImg);
			// 异步加载图片
			String imageUrl = info.getImgUrl();
			// The URL is stored as a tag so the callback below can check that the view still
			// stands for this URL.
			productImg.setTag(imageUrl);
			Drawable drawable = AsyncLoadImage.newInstance().loadDrawable(
					imageUrl, new ImageCallback() {

						@Override
						public Drawable imageLoad(Drawable image, String imageUrl) {
							// The callback may fire after the download finishes, so the image is
							// applied only if the tag still matches its URL.
							if (imageUrl.equals(productImg.getTag())) {
								productImg.setImageDrawable(image);
							}
							return null;
						}
					});
			// A null result means the image is not yet available; the placeholder shows until the
			// callback sets the real one.
			if (drawable == null) {
				productImg.setImageResource(R.drawable.product_launcher);
			} else {
				productImg.setImageDrawable(drawable);
			}

			ImageView isHot = (ImageView) row.findViewById(R.id.isHot);
			// The hot badge is set only for hot items; otherwise the layout's default image for
			// that view stays.
			if (info.isHot()) {
				isHot.setImageResource(R.drawable.hot);
			}
			TextView productSource = (TextView) row
					.findViewById(R.id.productSource);
			productSource.setText(info.getShopName());
			TextView productName = (TextView) row.findViewById(R.id.productName);
			productName.setText(info.getName());
			TextView productPrice = (TextView) row
					.findViewById(R.id.productPrice);
			// For example, item 3 shows price ￥103, and the next field shows its count, 13.
			productPrice.setText("￥" + info.getPrice());
			TextView goodNum = (TextView) row.findViewById(R.id.commentNum);
			goodNum.setText(info.getGoodNum() + "");
			ImageView view = (ImageView) row.findViewById(R.id.commentImg);

			return row;
		}

	}
}
