/*
 * Lists the products saved in the local Database and lets the user remove some of them. The whole
 * list is read once into a ListViewAdapter. Tapping edit turns on delete mode, which shows a
 * checkbox on every row. Each checkbox writes its state into checkMap, and delete removes the
 * checked products by id, then queries the database again and installs a fresh adapter. The
 * activity runs inside a parent that is an IActivityGroup, which handles opening a product's
 * detail screen and going back.
 */
package com.dravibex.carmanual;

import android.app.Activity;
import android.content.res.ColorStateList;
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dravibex.domain.ProductInfo;
import com.dravibex.logic.IActivityGroup;
import com.dravibex.model.Database;
import com.dravibex.utils.AsyncLoadImage;
import com.dravibex.utils.AsyncLoadImage.ImageCallback;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MyCollectionActivity extends Activity{
	
	private LinearLayout back;
	private ListView list;
	private TextView edit;
	private TextView delete;
	private TextView productHint;

	private ListViewAdapter adapter;
	
	/**
	 * Keyed by list position; holds whether the row at that position is checked, whichever row view
	 * shows it, and delete reads the checked state from here.
	 */
	private Map<Integer, Boolean> checkMap;
	/**
	 * Built when the activity is constructed, with the activity as its context. It serves both the
	 * initial queryAll and every later delete.
	 */
	private Database database = new Database(this);
	
	private LinearLayout nonCollectionHint;
	private LinearLayout deleteLinear;
	
	/**
	 * True while delete mode is on. getView reads it to show or hide the checkboxes, the edit
	 * button flips it, and a delete resets it to false.
	 */
	private boolean isDeleting = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, so this line
		// must stay above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.my_collection);
		
		// Created before initView because the row views and the delete handler read and write it.
		checkMap = new HashMap<Integer, Boolean>();
		
		initView();
	}

	private void initView() {
		
		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				back();
			}
		});
		
		nonCollectionHint = (LinearLayout) findViewById(R.id.nonCollectionHint);
		
		edit = (TextView) findViewById(R.id.edit);
		productHint = (TextView) findViewById(R.id.productHint);
		list = (ListView) findViewById(R.id.list);
		
		deleteLinear = (LinearLayout) findViewById(R.id.deleteLinear);
		delete = (TextView) findViewById(R.id.delete);
		
		// The adapter is built even when the list is empty, but it is only attached in the else
		// branch. An empty collection therefore leaves the ListView without an adapter.
		final List<ProductInfo> infos = database.queryAll();
		
		adapter = new ListViewAdapter(infos);
		
		if (infos.size() == 0) {
			nonCollectionHint.setVisibility(View.VISIBLE);
			edit.setTextColor(0xff999899);
		}else {
			ColorStateList csl = getBaseContext().getResources().getColorStateList(R.drawable.back_tv_bg);
			if (csl != null)
				edit.setTextColor(csl);
			nonCollectionHint.setVisibility(View.GONE);
			String hint = "你一共收藏<font color=\"#f64e31\">"+ infos.size() + "</font>款特惠商品，商品价格如和实际情况不符，请前往【今日特惠】中查看最新信息！";
			productHint.setText(Html.fromHtml(hint));
			
			// Opacity goes from 1 to 1, so nothing visibly changes. The animation only acts as a
			// 5000 ms timer whose end hides the count hint.
			AlphaAnimation animation = new AlphaAnimation(1, 1);  
	        animation.setDuration(5000);//设置动画持续时间  
	        productHint.startAnimation(animation);  
	        animation.setAnimationListener(new AnimationListener() {  
	              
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
			
			list.setAdapter(adapter);
		}
		
		edit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Edit does nothing while the adapter has no rows, so delete mode cannot be
				// entered when there is nothing to delete.
				if (adapter.infos.size() > 0) {
					if (!isDeleting) {
						deleteLinear.setVisibility(View.VISIBLE);
						edit.setText("取消");
					}else {
						deleteLinear.setVisibility(View.GONE);
						edit.setText("编辑");
					}
					isDeleting = !isDeleting ? true : false;
					// Redraws the rows so getView shows or hides each checkbox according to the
					// new isDeleting value.
					adapter.notifyDataSetChanged();
				}
				
			}
		});
		
		delete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This must run before the adapter is replaced, because the positions in checkMap
				// index into the old adapter.infos. Afterwards the list is read again so that row
				// positions match the products that remain.
				delete();
				deleteLinear.setVisibility(View.GONE);
				edit.setText("编辑");
				isDeleting = false;
				
				
				final List<ProductInfo> infos = database.queryAll();
				adapter = new ListViewAdapter(infos);
				list.setAdapter(adapter);
				
				if (infos.size() == 0) {
					edit.setTextColor(0xff999899);
					nonCollectionHint.setVisibility(View.VISIBLE);
				}else {
					ColorStateList csl = getBaseContext().getResources().getColorStateList(R.drawable.back_tv_bg);
					if (csl != null)
						edit.setTextColor(csl);
					nonCollectionHint.setVisibility(View.GONE);
				}
			}
			
			// Removes each checked entry through the iterator, since removing from a HashMap key
			// set while iterating over it any other way throws ConcurrentModificationException.
			// Unchecked entries stay in the map and keep reading as unchecked. For example,
			// {0:true, 2:false} deletes the product at position 0 and leaves {2:false}.
			private void delete() {
				Set<Integer> keys = checkMap.keySet();
				Iterator<Integer> iterator = keys.iterator();
				
				while (iterator.hasNext()) {
					int positon = iterator.next();
					System.out.println("position-->"+positon);
					if (checkMap.get(positon)) {
						database.delete(""+adapter.infos.get(positon).getId());
						iterator.remove();
					}
				}
				
			}
		});
		
		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("productinfo", adapter.infos.get(position));
				// The cast works only when the activity is hosted in an IActivityGroup. The tapped
				// product goes to the detail screen under the key "productinfo".
				IActivityGroup activitys = (IActivityGroup)getParent();
				activitys.launchActivity("ProductDetailActivity", ProductDetailActivity.class, bundle);
			}
		});
		
	}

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
			// Returns the position rather than the product. Code that needs the product reads
			// adapter.infos directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			// Child views are looked up once for each inflated row and cached in a Holder stored
			// as the view's tag, so recycled rows skip findViewById.
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(MyCollectionActivity.this).inflate(R.layout.product_listview, null);
				
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
				holder.freeHost = (ImageView) convertView.findViewById(R.id.freeHost);
				holder.productDiscount = (TextView) convertView.findViewById(R.id.productDiscount);
				holder.productImg = (ImageView) convertView.findViewById(R.id.productImg);
				holder.productInitialPrice = (TextView) convertView.findViewById(R.id.productInitialPrice);
				holder.productName = (TextView) convertView.findViewById(R.id.productName);
				holder.productPrice = (TextView) convertView.findViewById(R.id.productPrice);
				
				convertView.setTag(holder);
			}else {
				holder = (Holder) convertView.getTag();
			}
			final ProductInfo info = infos.get(position);
			if (info.isFreeShip()) {
				holder.freeHost.setVisibility(View.VISIBLE);
			}else {
				holder.freeHost.setVisibility(View.GONE);
			}
			holder.productName.setText(Html.fromHtml("<font color=\"#f64e31\">【"+info.getSource()+"】</font>" + info.getTitle()));
			// A price whose fractional part is below 0.001 is shown as a whole number. For
			// example, 12.0 shows as "12" and 12.5 shows as "12.5".
			if ((info.getPrice() - (int)info.getPrice()) < 0.001) {
				holder.productPrice.setText(""+(int)info.getPrice());
			}else {
				holder.productPrice.setText(""+info.getPrice());
			}
			if ((info.getOriginalPrice() - (int)info.getOriginalPrice()) < 0.001) {
				holder.productInitialPrice.setText("￥"+(int)info.getOriginalPrice());
			}else {
				holder.productInitialPrice.setText("￥"+info.getOriginalPrice());
			}
			// setFlags replaces all of the paint's flags with strike-through and anti-alias, so
			// the original price appears crossed out.
			holder.productInitialPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); 
			// The discount is scaled to tenths before the "折" suffix is added. For example, 0.8
			// becomes 8.0 and shows as "8.0折".
			holder.productDiscount.setText(format(info.getDiscount() * 10) + "折");
			// The URL tag lets the load callback check that this ImageView still belongs to the
			// same product. A recycled row that now shows another product then keeps its own
			// image.
			holder.productImg.setTag(info.getImage());
			
			final ImageView img = holder.productImg;
			
			Drawable drawable = AsyncLoadImage.newInstance().loadDrawable(info.getImage(), new ImageCallback() {
				
				@Override
				public Drawable imageLoad(Drawable image, String imageUrl) {
					if (info.getImage().equals(img.getTag())) {
						img.setImageDrawable(image);
					}
					return null;
				}
			});
			// A null result means no drawable is available yet, so the placeholder stays until the
			// callback sets the real image.
			if (drawable == null) {
				holder.productImg.setImageResource(R.drawable.product_launcher);
			}else {
				holder.productImg.setImageDrawable(drawable);
			}
			
			if (isDeleting){
				holder.checkBox.setVisibility(View.VISIBLE);
			}else {
				holder.checkBox.setVisibility(View.GONE);
			}
			
			// A recycled checkbox shows this position's state, and a tap records it for this position.
			final int checkPosition = position;
			holder.checkBox.setChecked(Boolean.TRUE.equals(checkMap.get(position)));
			holder.checkBox.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					checkMap.put(checkPosition, ((CheckBox) v).isChecked());
				}
			});
			
			return convertView;
		}
		
		class Holder {
			
			ImageView productImg;
			TextView productName;
			ImageView freeHost;
			TextView productPrice;
			TextView productInitialPrice;
			TextView productDiscount;
			CheckBox checkBox;
		}
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The analytics page start is paired with the page end in onPause, using the same page
		// name.
		MobclickAgent.onPageStart("MyCollectionActivity.java");
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyCollectionActivity.java");
		MobclickAgent.onPause(this);
	}
	
	public boolean onKeyDown(int keyCode,KeyEvent event) {
		boolean handle = false;
		// Only the first back press is routed to back(). Key repeats from a held button fall
		// through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
			handle = true;
		}else {
			handle = super.onKeyDown(keyCode, event);
		}
		return handle;
    }
	
	/**
	 * Both the back button and the back key come here, and the parent group is asked to return to
	 * SetupActivity.
	 */
	private void back() {
		IActivityGroup activitys = (IActivityGroup)getParent();
		activitys.backActivity("SetupActivity", SetupActivity.class);
	}
	
	/**
	 * Formats to one decimal place; the ".0" pattern has no leading digit, so 0.5 formats as ".5"
	 * and gets a "0" prefix, giving "0.5", while 0.96 rounds to "1.0".
	 */
	public String format(double number) {
		DecimalFormat df = new DecimalFormat(".0");
		String temp = df.format(number);
		if (!Character.isDigit(temp.charAt(0))) {
			temp = "0" + temp;
		}
		return temp;
	}
	
}
