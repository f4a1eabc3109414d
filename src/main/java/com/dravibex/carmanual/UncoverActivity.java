/*
 * Shows 4S-shop parts and labour prices for the car held in MainService.nowCarInfo, inside a tab
 * hosted by an ActivityGroup. onCreate builds the views from that car, shows a cancelable progress
 * dialog and registers with MainService. It then calls init, which queues a GET_4S_PROJECT Task
 * carrying the car's style_id. refresh, the MyActivity callback, dismisses the dialog and fills
 * the list from the ShopInfo in its first argument, and pull-to-refresh calls init again. The
 * header buttons open other screens only when the parent is a SecondTabGroup.
 */
package com.dravibex.carmanual;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravibex.domain.ShopInfo;
import com.dravibex.domain.ShopService;
import com.dravibex.logic.MainService;
import com.dravibex.logic.MyActivity;
import com.dravibex.logic.Task;
import com.dravibex.tools.RefreshListView;
import com.dravibex.utils.ImageUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 揭开保养面纱
 * 
 */
@SuppressWarnings("deprecation")
public class UncoverActivity extends Activity implements MyActivity {
	private ImageView setup; // 设置
	private ImageView nowCarLogo; // 当前车标识
	private RelativeLayout changeCar; // 换车
	private TextView serieName; // 车系名
	private TextView styleName; // 车型名
	private TextView hint; // 提示文本
	private RefreshListView list; // 展示数据
	private ProgressDialog progressDialog;
	/**
	 * Replaced whenever refresh gets a non-empty service list; otherwise the earlier adapter, or
	 * none, stays.
	 */
	private ListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.uncover);
		initView();
		// The dialog takes the parent group as its Context, so getParent must not be null here; it
		// closes only in refresh or when the user cancels it.
		progressDialog = ProgressDialog.show(getParent(), // Context
				null, // Title
				"加载中..."); // Message
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(true);
		MainService.addActivity(this);
		// init runs last, after the dialog and the list views exist, because refresh uses both.
		init();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("UncoverActivity.java");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("UncoverActivity.java");
		MobclickAgent.onPause(this);
	}

	/*
	 * 重写手机后退键的响应
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with no repeat switches the main screen to its first tab, and the cast needs
		// MainActivity to be this activity's grandparent. Returning false leaves every key, back
		// included, unconsumed and skips super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// 主页面切换tab
			((MainActivity) getParent().getParent())
					.setCurrentTab(R.id.fristTab);
		}
		return false;
	}

	/*
	 * 视图组件的初始化
	 */
	private void initView() {
		setup = (ImageView) findViewById(R.id.setup);
		ImageUtils.highlight(setup);
		setup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 启动设置
				ActivityGroup group = (ActivityGroup) getParent();
				if (group instanceof SecondTabGroup) {
					((SecondTabGroup) group).launchActivity("SetupActivity",
							SetupActivity.class, null);
				}
			}
		});
		nowCarLogo = (ImageView) findViewById(R.id.nowCarLogo);
		// The car logo and names are set only here, during onCreate.
		nowCarLogo.setImageDrawable(MainService.nowCarInfo.getLogo());
		serieName = (TextView) findViewById(R.id.nowCarSerieName);
		styleName = (TextView) findViewById(R.id.nowCarStyleName);
		serieName.setText(MainService.nowCarInfo.getSerieName());
		styleName.setText(MainService.nowCarInfo.getStyleName());
		changeCar = (RelativeLayout) findViewById(R.id.changeCar);
		changeCar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 启动选车页面
				ActivityGroup group = (ActivityGroup) getParent();
				Bundle bundle = new Bundle();
				// Tags the launch with this screen's name under the key activity; nothing is
				// launched unless the parent is a SecondTabGroup.
				bundle.putString("activity", "UncoverActivity");
				if (group instanceof SecondTabGroup) {
					((SecondTabGroup) group).launchActivity("ChooseCarGroup",
							ChooseCarGroup.class, bundle);
				}
			}
		});
		hint = (TextView) findViewById(R.id.hintTv);
		list = (RefreshListView) findViewById(R.id.list);
		list.setOnRefreshListener(new RefreshListView.RefreshListener() {

			@Override
			public Object refreshing() {
				// Reruns the same request; refreshing returns null, and refreshed and more do
				// nothing.
				UncoverActivity.this.init();
				return null;
			}

			@Override
			public void refreshed(Object object) {

			}

			@Override
			public void more() {

			}
		});
	}

	/*
	 * 与Service进行交互，重载接口
	 */
	@Override
	public void init() {
		Task task = new Task();
		task.setTaskId(Task.GET_4S_PROJECT);
		Map<String, String> params = new HashMap<String, String>();
		// The int style id is sent as decimal text, so 1024 becomes "1024".
		params.put("style_id",
				Integer.toString(MainService.nowCarInfo.getStyleId()));
		task.setTaskParams(params);
		MainService.newTask(task);
	}

	@Override
	public void refresh(Object... results) {
		// Dismissed first, so the dialog closes even when the result is null. results needs at
		// least one element, and results[0] must be a ShopInfo or null, else the index or the cast
		// throws.
		progressDialog.dismiss();
		ShopInfo info = (ShopInfo) results[0];
		if (info != null) {
			// The hint text changes only when a ShopInfo arrived.
			hint.setText(Html
					.fromHtml("以下配件/工时费数据采集自某车厂授权4S店<br>因地区/时间的原因可能存在误差，仅供参考"));
			// On a missing or empty list only a toast is shown, and any adapter already set stays
			// in place.
			if (info.getShopServices() == null || info.getShopServices().size() == 0) {
				Toast toast = Toast.makeText(this, "该车型保养信息正在采集中，请见谅",
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				adapter = new ListAdapter(info.getShopServices());
				list.setAdapter(adapter);
			}
		}
	}

	class ListAdapter extends BaseAdapter {
		private List<ShopService> infos;

		public ListAdapter(List<ShopService> infos) {
			this.infos = infos;
		}

		@Override
		public int getCount() {
			return infos.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the ShopService at it.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class Holder {
			TextView project; // 项目
			TextView partPrice; // 配件费
			TextView costTime; // 工时费
			TextView consumption; // 耗材
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh Holder is filled only for a newly inflated row; a recycled row swaps it for
			// the Holder kept in its tag.
			Holder holder = new Holder();
			if (convertView == null) {
				convertView = LayoutInflater.from(UncoverActivity.this).inflate(
						R.layout.uncover_list_item, null);
				holder.project = (TextView) convertView.findViewById(R.id.project);
				holder.partPrice = (TextView) convertView.findViewById(R.id.partPrice);
				holder.costTime = (TextView) convertView.findViewById(R.id.costTime);
				holder.consumption = (TextView) convertView
						.findViewById(R.id.consumption);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			final ShopService info = infos.get(position);
			holder.project.setText(info.getMname());
			// Whole prices drop the decimals: 120.0 gives 120.0 - 120 = 0 < 0.001 and shows ￥120,
			// while 88.5 shows ￥88.5.
			if ((info.getPrice()) - ((int) info.getPrice()) < 0.001) {
				holder.partPrice.setText("￥" + (int) (info.getPrice()));
			} else {
				holder.partPrice.setText("￥" + (info.getPrice()));
			}
			// 收集中 is shown as it is; any other hour fee must parse as a float, else Float.valueOf
			// throws NumberFormatException.
			if (info.getHourFee().equals("收集中")) {
				holder.costTime.setText(info.getHourFee().toString());
			} else {
				float temp = Float.valueOf(info.getHourFee().toString());
				// Same rule as the part price: 200.0 shows ￥200 and 45.5 shows ￥45.5.
				if (temp - (int) temp < 0.001) {
					holder.costTime.setText("￥" + (int) temp);
				} else {
					holder.costTime.setText("￥" + temp);
				}
			}
			holder.consumption.setText(info.getAmount());
			return convertView;
		}
	}
}
