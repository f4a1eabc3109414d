/*
 * Shows a list of comments inside a tab group. onCreate opens a progress dialog and fills infos
 * with ten sample entries on a worker thread. The worker then sends a message to the handler,
 * which on the main thread dismisses the dialog and sets a ListAdapter over infos. Tapping the
 * comment field opens CommentActivity in the hosting group, and back returns to BuyKitActivity
 * there.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dravibex.domain.CommentInfo;
import com.dravibex.utils.AsyncLoadImage;

import java.util.ArrayList;
import java.util.List;

public class CommentListActivity extends Activity {

	private ProgressDialog progressDialog;

	private LinearLayout back;
	private EditText comment;
	private ListView list;
	
	private List<CommentInfo> infos = new ArrayList<CommentInfo>();
	private Handler handler; 
	private final String urlString = "http://p.qq181.com/cms/1210/2012100413195471481.jpg";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.comment_list);

		initView();
		
		//初始化进度条
		progressDialog = ProgressDialog.show(getParent(), null, "加载中...");
		// The dialog is created on the parent group's window because this activity's window is
		// embedded in the group; the back key or a touch outside the dialog cancels it.
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(true);
		
		// Builds ten entries and sleeps 100 ms after each, so the list appears after about one
		// second. All list work is left to the main thread through the handler message, since
		// views may only be changed there.
		new Thread() {
			@Override
			public void run() {
				super.run();
				
				for (int i = 0; i < 10; i++) {
					CommentInfo info = new CommentInfo();
					info.setName("hello" + i);
					info.setTime("今天 12:20");
					info.setComment("谢谢分享内容" + i);
					info.setIconUrl("http://p.qq181.com/cms/1210/2012100413195471481.jpg");
					infos.add(info);
					SystemClock.sleep(100);
				}
				
				handler.sendEmptyMessage(0);
				
			}
		}.start();
		
		// The handler is created in onCreate on the main thread, so handleMessage runs there. It
		// passes infos to the adapter only on the worker's message, which is sent after all ten
		// entries have been added.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				progressDialog.dismiss();
				list.setAdapter(new ListAdapter(infos));

			}
		};
	}

	private void initView() {
		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		comment = (EditText) findViewById(R.id.comment);
		// A tap on the field opens CommentActivity in the parent group once, when the finger
		// lifts. It is tagged with "CommentListActivity" so that screen can return here.
		// Returning false lets the EditText still handle the touch.
		comment.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() != MotionEvent.ACTION_UP) {
					return false;
				}
				Bundle bundle = new Bundle();
				bundle.putString("activity", "CommentListActivity");
				ActivityGroup activityParent = (ActivityGroup) getParent();
				if (activityParent instanceof SecondTabGroup) {
					SecondTabGroup secondGroup = (SecondTabGroup) activityParent;
					secondGroup.launchActivity("CommentActivity", CommentActivity.class, bundle);
				} else if (activityParent instanceof ThridTabGroup) {
					ThridTabGroup thridGroup = (ThridTabGroup) activityParent;
					thridGroup.launchActivity("CommentActivity", CommentActivity.class, bundle);
				} else if (activityParent instanceof FourthTabGroup) {
					FourthTabGroup fourthGroup = (FourthTabGroup) activityParent;
					fourthGroup.launchActivity("CommentActivity", CommentActivity.class, bundle);
				}
				return false;
			}
		});
		list = (ListView) findViewById(R.id.list);
		comment = (EditText) findViewById(R.id.comment);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Only the first back-key event goes to back(); repeats and other keys take the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Every supported host group type returns to BuyKitActivity; under any other parent, nothing
	 * happens.
	 */
	private void back() {
		ActivityGroup activityParent = (ActivityGroup) getParent();
		if (activityParent instanceof SecondTabGroup) {
			SecondTabGroup manualGroup = (SecondTabGroup) activityParent;
			manualGroup.backActivity("BuyKitActivity", BuyKitActivity.class);
		} else if (activityParent instanceof ThridTabGroup) {
			ThridTabGroup manualGroup = (ThridTabGroup) activityParent;
			manualGroup.backActivity("BuyKitActivity", BuyKitActivity.class);
		} else if (activityParent instanceof FourthTabGroup) {
			FourthTabGroup manualGroup = (FourthTabGroup) activityParent;
			manualGroup.backActivity("BuyKitActivity", BuyKitActivity.class);
		} 
	}
	
	/**
	 * Adapter over the given comment list. getItem returns the position rather than the
	 * CommentInfo, so entries must be looked up in the list by index.
	 */
	class ListAdapter extends BaseAdapter{
		private List<CommentInfo> infos;
		
		public ListAdapter(List<CommentInfo> infos){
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call; convertView is not reused.
			View view  = LayoutInflater.from(CommentListActivity.this).inflate(R.layout.comment_list_item, null);
			
			CommentInfo info = infos.get(position);
			TextView name = (TextView) view.findViewById(R.id.name);
			name.setText(info.getName());
			
			TextView time = (TextView) view.findViewById(R.id.time);
			time.setText(info.getTime());
			
			TextView commentContent = (TextView) view.findViewById(R.id.commentContent);
			commentContent.setText(info.getComment());
			
			TextView row = (TextView) view.findViewById(R.id.row);
			// The floor number counts from one, so position 0 shows "1" followed by the floor
			// suffix.
			row.setText((position+1)+"楼");
			
			final ImageView icon = (ImageView) view.findViewById(R.id.headIcon);
			final String imgUrl = info.getIconUrl();
			// The URL is stored as the icon's tag, so the asynchronous callback sets the image
			// only while the icon still carries the URL it requested.
			icon.setTag(imgUrl);
			Drawable drawable = AsyncLoadImage.newInstance().loadDrawable(imgUrl, new AsyncLoadImage.ImageCallback() {
				@Override
				public Drawable imageLoad(Drawable image, String imageUrl) {
					if (imgUrl.equals(icon.getTag())) {
						icon.setImageDrawable(image);
					}
					return null;
				}
			});
			// A drawable returned at once is shown immediately; otherwise the placeholder stays
			// until the callback, if it fires, supplies the image.
			if(null == drawable){
				icon.setImageResource(R.drawable.product_launcher);
			} else {
				icon.setImageDrawable(drawable);
			}
			return view;
		}
		
	}
}
