/*
 * Shows the maintenance manual for the user's default car as a table: warranty and
 * service-interval figures on top, then one row per maintenance item against columns of mileages.
 * Each resume, and each retry from the error view, fetches the manual for the car's style id. The
 * JSON reply is parsed and handed to receiveData, and any network, parse or data error swaps the
 * loading bar for the error view. receiveData must build the columns (initSwitchTitle) before the
 * rows (initChild), since rows are sized and filled by matching mileages against those columns.
 * The three list fields are cleared and refilled on each successful load and passed to the
 * adapter.
 */
package com.dravibex.carmanual.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.dravibex.carmanual.R;
import com.dravibex.carmanual.adapter.ManualPageManualAdapter;
import com.dravibex.carmanual.carlib.PreferenceConfig;
import com.dravibex.carmanual.entity.MaintainEntity;
import com.dravibex.carmanual.entity.ManualEntity;
import com.dravibex.carmanual.entity.ManualTableEntity;
import com.dravibex.carmanual.entity.UserCarEntity;
import com.dravibex.carmanual.https.CarApi;
import com.dravibex.carmanual.ui.activity.ChoseCarActivity_;
import com.dravibex.carmanual.ui.base.BaseFragment;
import com.dravibex.carmanual.ui.view.ManualListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

/**
 * 主界面中的手册界面,手册界面是主界面的一个fragment
 * 
 */
@EFragment(R.layout.fragment_main_manual)
public class MainManualFragment extends BaseFragment {

	@ViewById(R.id.loadingBar)
	View loadingBar;
	@ViewById(R.id.netWorkError)
	View netWorkErrorView;
	@ViewById(R.id.baoxiu)
	TextView baoxiuTextView;
	@ViewById(R.id.fristManual)
	TextView firstManualTextView;
	@ViewById(R.id.secondManual)
	TextView secondManualTextView;
	@ViewById(R.id.spaceManual)
	TextView spaceManualTextView;
	@ViewById(R.id.maunal_page_table_head)
	LinearLayout headLayout;
	@ViewById(R.id.item2)
	TextView itemView2;
	@ViewById(R.id.listView)
	ManualListView manualListView;
	@ViewById(R.id.brandLogo)
	ImageView brandLogoImageView;
	@ViewById(R.id.seriesName)
	TextView seriesNameTextView;
	@ViewById(R.id.styleName)
	TextView styleNameTextView;
	UserCarEntity defaultCarEntity;
	/**
	 * Item names in reply order; entry i names row i of isDoEntites.
	 */
	List<String> proLists = new ArrayList<String>();
	ManualTableEntity manualTableEntity;
	/**
	 * One row per maintenance item, each as long as disEntities; slot j holds the item's entry for
	 * column j, or null when it has nothing at that mileage.
	 */
	private List<List<ManualEntity>> isDoEntites = new ArrayList<List<ManualEntity>>();
	/**
	 * Table columns, the mileage and time points built from the first maintenance item only, in
	 * rising order.
	 */
	private List<ManualEntity> disEntities = new ArrayList<ManualEntity>();
	/**
	 * Cap for columns generated from the repeat gap; a step exactly equal to it is still kept.
	 */
	private int LIMIT_METER = 200000;
	int style_id;

	@AfterViews
	public void afterView() {
	}
	
	@Click(R.id.carInfo)
	public void carInfo() {
		Intent intent = new Intent(getActivity(), ChoseCarActivity_.class);
		getActivity().startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The car is re-read on every resume, so a car chosen in ChoseCarActivity_ is shown when
		// the user returns.
		defaultCarEntity = PreferenceConfig.getDefaultCar();
		ImageLoader.getInstance().displayImage(defaultCarEntity.getBrand_image(), brandLogoImageView, options);
		seriesNameTextView.setText(defaultCarEntity.getSerie_name());
		styleNameTextView.setText(defaultCarEntity.getStyle_name());
		manualListView.mListHead = headLayout;
		getData();
	}
	
	@Click(R.id.netErrorButton)
	public void netErrorButton(){
		getData();
	}

	public void getData() {
		style_id = defaultCarEntity.getStyle_id();
		netWorkErrorView.setVisibility(View.GONE);
		loadingBar.setVisibility(View.VISIBLE);
		CarApi.getManual(style_id, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				Gson gson = new Gson();
				try {
					// Malformed JSON makes Gson throw, and the catch sends it to receiveError; a
					// null result, as Gson gives for an empty body, reaches receiveData, which
					// also treats it as an error.
					manualTableEntity = gson.fromJson(responseString, ManualTableEntity.class);
					receiveData(manualTableEntity);
				} catch (Exception e) {
					receiveError();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				receiveError();
			}
		});
	}

	@IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
	public void receiveError() {
		loadingBar.setVisibility(View.GONE);
		netWorkErrorView.setVisibility(View.VISIBLE);
	}

	@IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
	public void receiveData(ManualTableEntity manualTableEntity) {
		// Any exception while filling the table, including get(0) on an empty maintains list, ends
		// in receiveError rather than a crash.
		try {
			if (null != manualTableEntity) {
				// Clearing first keeps a reload or retry from appending to the previous table.
				proLists.clear();
				isDoEntites.clear();
				disEntities.clear();
				List<MaintainEntity> maintains = manualTableEntity.getMaintains();
				// A warranty meter of 0 means no mileage limit, so only the years are shown.
				if (manualTableEntity.getWarranty_meter() != 0) {
					baoxiuTextView.setText(manualTableEntity.getWarranty_time() + "年或" + manualTableEntity.getWarranty_meter() + "万公里");
				} else {
					baoxiuTextView.setText(manualTableEntity.getWarranty_time() + "年不限公里");
				}
				// The first service mileage is written under two keys, first_maintenance and
				// meter_1.
				PreferenceConfig.setInt("first_maintenance", manualTableEntity.getMeter_1());
				firstManualTextView.setText(manualTableEntity.getMeter_1() + "公里/" + manualTableEntity.getTime_1() + "个月");
				PreferenceConfig.setInt("meter_1", manualTableEntity.getMeter_1());
				secondManualTextView.setText(manualTableEntity.getMeter_2() + "公里/" + manualTableEntity.getTime_2() + "个月");
				spaceManualTextView.setText(manualTableEntity.getMeter_gap() + "公里/" + manualTableEntity.getTime_gap() + "个月");
				// Only the first item decides the columns; every other item appears only where its
				// mileages equal one of them.
				initSwitchTitle(maintains.get(0));
				for (MaintainEntity maintain : maintains) {
					proLists.add(maintain.getMname());
				}
				initChild(maintains);
				ManualPageManualAdapter manualPageManualAdapter = new ManualPageManualAdapter(maintains, proLists, isDoEntites, disEntities, manualListView, getActivity());
				manualListView.setAdapter(manualPageManualAdapter);
				// Scroll width assumes every column is as wide as item2; for example 21 columns at
				// 120 px give 2520 px.
				manualListView.setActualWidth(disEntities.size() * itemView2.getWidth());
				// 表头各列的 id 从 item3 起连续排列，共 50 列，多余的列清空
				int i = 0;
				for (i = 0; i < disEntities.size(); i++) {
					TextView textViewItem = (TextView) getActivity().findViewById(R.id.item3 + i);
					textViewItem.setText(disEntities.get(i).toString());
				}
				for (i = disEntities.size(); i < 50; i++) {
					TextView textViewItem = (TextView) getActivity().findViewById(R.id.item3 + i);
					textViewItem.setText("\n");
				}
				loadingBar.setVisibility(View.GONE);
				netWorkErrorView.setVisibility(View.GONE);
			} else {
				receiveError();
			}
		} catch (Exception e) {
			receiveError();
		}
	}

	/**
	 * 生成数据中要显示的切换标题的里程数
	 */
	private void initSwitchTitle(MaintainEntity maintain) {
		// Example: meter_1 5000, meter_2 10000, gap 10000 gives columns 5000, 10000, 20000, 30000
		// and so on up to 200000, 21 in all; count 19 yields 200000, which is kept, and the loop
		// test then fails. With a gap of 0 only the first two columns exist, so max_meter is
		// meter_2.
		ManualEntity manualEntity1 = new ManualEntity();
		manualEntity1.setMeter(maintain.getMeter_1());
		manualEntity1.setTime(maintain.getTime_1());
		disEntities.add(manualEntity1);
		ManualEntity manualEntity2 = new ManualEntity();
		manualEntity2.setMeter(maintain.getMeter_2());
		manualEntity2.setTime(maintain.getTime_2());
		disEntities.add(manualEntity2);
		// This first value only decides whether the loop is entered; the loop recomputes it from
		// count. An item without a gap is not repeated, so its columns end at meter_2.
		int tempMeter = maintain.getMeter_2() + maintain.getMeter_gap();
		int count = 1;
		while (maintain.getMeter_gap() > 0 && tempMeter < LIMIT_METER) {
			tempMeter = maintain.getMeter_2() + maintain.getMeter_gap() * count;
			if (tempMeter > LIMIT_METER) {
				break;
			}
			int tempTime = maintain.getTime_2() + maintain.getTime_gap() * count;
			ManualEntity info = new ManualEntity();
			info.setMeter(tempMeter);
			info.setTime(tempTime);
			disEntities.add(info);
			count += 1;
		}
		//计算最大的里程数，先保存到本地
		PreferenceConfig.setInt("max_meter", disEntities.get(disEntities.size()-1).getMeter());
	}

	/**
	 * Rows are added in the order of maintains, matching the order of proLists.
	 */
	private void initChild(List<MaintainEntity> maintains) {
		for (MaintainEntity maintain : maintains) {
			List<ManualEntity> infos = new ArrayList<ManualEntity>(disEntities.size());
			for (int i = 0; i < disEntities.size(); i++) {
				infos.add(null);
			}
			ManualEntity info1 = new ManualEntity();
			int status = 0;
			// Status is compared with localized labels: 1 for the change label, 2 for the check
			// label, 0 for anything else. All of an item's entries share it.
			if (maintain.getStatus().equals(getString(R.string.manual_page_table_item_change)))
				status = 1;
			else if (maintain.getStatus().equals(getString(R.string.manual_page_table_item_check)))
				status = 2;
			info1.setMeter(maintain.getMeter_1());
			info1.setTime(maintain.getTime_1());
			info1.setStatus(status);

			// An entry whose mileage matches no column is dropped; for example an item at 15000
			// against the columns above lands nowhere.
			insertIsDoLists(infos, info1);

			ManualEntity info2 = new ManualEntity();
			info2.setMeter(maintain.getMeter_2());
			info2.setTime(maintain.getTime_2());
			info2.setStatus(status);
			insertIsDoLists(infos, info2);

			int count = 1;
			int tempMeter;
			// The loop adds at least one gap step. The last step may pass LIMIT_METER, but it
			// matches no column, so it is dropped. An item without a gap stops after that step.
			do {
				tempMeter = maintain.getMeter_2() + maintain.getMeter_gap() * count;
				int tempTime = maintain.getTime_2() + maintain.getTime_gap() * count;
				ManualEntity info = new ManualEntity();
				info.setMeter(tempMeter);
				info.setTime(tempTime);
				info.setStatus(status);
				insertIsDoLists(infos, info);
				count++;
			} while (maintain.getMeter_gap() > 0 && tempMeter < LIMIT_METER);

			isDoEntites.add(infos);
		}
	}

	/**
	 * Puts info1 in every slot whose column mileage equals its meter exactly. With no match the
	 * slot stays null, and if several columns share that mileage each gets the same object.
	 */
	private void insertIsDoLists(List<ManualEntity> infos, ManualEntity info1) {
		for (int i = 0; i < disEntities.size(); i++) {
			if (disEntities.get(i) == null)
				continue;
			if (info1.getMeter() == disEntities.get(i).getMeter()) {
				infos.set(i, info1);
			}
		}
	}
}
