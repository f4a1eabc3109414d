/*
 * Shows the current car's style name and its saved first-on-road date, and lets the user change
 * either one. DiskHelper stores the date as whole seconds, with -1 meaning none; initTime and
 * changTime convert between seconds and milliseconds. changTime opens a date picker seeded with
 * the stored date, or today if none is stored. Picker changes land in the shared field fristDate
 * through onDateChangedListener, and the dialog's OK button formats and writes that value. Going
 * back and changing the car both act only when the parent is a FourthTabGroup.
 */
package com.dravibex.carmanual;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravibex.logic.DiskHelper;
import com.dravibex.logic.MainService;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 爱车信息：更换车型、设置上路时间
 */
public class CarInfoActivity extends Activity implements View.OnClickListener {
	private LinearLayout back; // 返回
	private Button save; // 保存
	private RelativeLayout changCar; // 更换车型
	private RelativeLayout changeTime; // 更改时间

	private TextView styleName; // 车型
	private TextView carTime; // 上路时间

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.carinfo);

		initView();
	}

	private void initView() {

		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(this);

		changCar = (RelativeLayout) findViewById(R.id.changeCar);
		changCar.setOnClickListener(this);

		changeTime = (RelativeLayout) findViewById(R.id.changeTime);
		changeTime.setOnClickListener(this);

		styleName = (TextView) findViewById(R.id.carStyleName);
		styleName.setText(MainService.nowCarInfo.getStyleName());

		carTime = (TextView) findViewById(R.id.carTime);
		initTime();

		save = (Button) findViewById(R.id.save);
		save.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 友盟统计
		MobclickAgent.onPageStart("CarInfoActivity.java");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// 友盟统计
		MobclickAgent.onPageEnd("CarInfoActivity.java");
		MobclickAgent.onPause(this);
	}

	private void initTime() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		// -1 means no date is stored, in which case the label keeps its layout text.
		int fristTime = DiskHelper.getFristTime(this);
		if (fristTime != -1) {
			// Example: a stored 86400 becomes 86,400,000 ms, one day after the epoch, formatted in
			// the default time zone.
			Date date = new Date(fristTime * 1000L); // 存储的是秒，转换为毫秒
			String dateString = formatter.format(date);
			carTime.setText(dateString);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back:

			back();

			break;
		case R.id.changeCar:

			ActivityGroup parent = (ActivityGroup) getParent();
			Bundle bundle = new Bundle();
			// With any other parent, the tap does nothing.
			if (parent instanceof FourthTabGroup) {
				bundle.putString("activity", "MyLoveCarActivity");
				((FourthTabGroup) parent).launchActivity("ChooseCarGroup",
						ChooseCarGroup.class, bundle);
			}

			break;
		case R.id.changeTime:

			changTime();

			break;
		// Save only navigates back; the date is already written by the dialog's OK button.
		case R.id.save:
			back();
			break;
		default:
			break;
		}

	}

	/**
	 * Shared by changTime, the date listener and the OK handler; it holds the date the dialog will
	 * save.
	 */
	Date fristDate;

	/**
	 * 更新上路时间
	 */
	private void changTime() {

		View view = LayoutInflater.from(this).inflate(R.layout.datepick_pop_window, null);
		final DatePicker picker = (DatePicker) view.findViewById(R.id.datePicker);
		int fristTime = DiskHelper.getFristTime(this);
		@SuppressWarnings("unused")
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		// 获取当前时间
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int monthOfYear = calendar.get(Calendar.MONTH);
		int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		// The deprecated Date constructor takes the year minus 1900 and a zero-based month, giving
		// local midnight of today.
		Date currentTime = new Date((year - 1900), monthOfYear, dayOfMonth);
		if (fristTime != -1) {
			fristDate = new Date(fristTime * 1000L); // 存储的是秒，转换为毫秒
		}else {
			fristDate = currentTime;
		}
		// Undoes the 1900 offset; getMonth is already zero-based, as DatePicker.init expects.
		int fristYear = fristDate.getYear() + 1900;
		int fristmonthOfYear = fristDate.getMonth();
		int fristdayOfMonth = fristDate.getDate();
		picker.init(fristYear, fristmonthOfYear, fristdayOfMonth,
				onDateChangedListener);

		// The dialog is built on the parent activity, so this screen must be hosted inside an
		// ActivityGroup.
		AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
		builder.setTitle("选择新车上路时间");
		builder.setView(view);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				picker.clearFocus();
				// 显示并保存新时间
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				// If the picker was never moved, fristDate still holds the seeded value, so OK
				// saves the stored date unchanged, or today when none was stored.
				String dateString = formatter.format(fristDate);
				carTime.setText(dateString);

				// Converts milliseconds back to seconds to match what initTime reads; fractional
				// seconds are dropped.
				DiskHelper.writeFristTime(
						CarInfoActivity.this,
						(int) (fristDate.getTime() / 1000L));
			}
		});
		builder.setNegativeButton("取消", null);
		builder.create().show();

	}

	/**
	 * 更新时间
	 */
	private DatePicker.OnDateChangedListener onDateChangedListener = new DatePicker.OnDateChangedListener() {

		@Override
		public void onDateChanged(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// Same 1900 offset and zero-based month as in changTime; each picker change replaces
			// the date OK will save.
			fristDate = new Date((year - 1900), monthOfYear, dayOfMonth);
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
		}

		// Returns false for every key, so no key, including back, reaches the default handling.
		return false;
	}

	/**
	 * 返回
	 */
	private void back() {
		// Only a FourthTabGroup parent navigates back; any other parent leaves the screen as it
		// is.
		ActivityGroup parent = (ActivityGroup) getParent();
		if (parent instanceof FourthTabGroup) {
			((FourthTabGroup) parent).backActivity("MyLoveCarActivity",
					MyLoveCarActivity.class);
		}
	}

}
