/*
 * Hosts the app's four-tab home screen and starts app-wide services once its views are injected.
 * afterViews starts the update check, online config, push and feedback sync. It then builds a
 * FragmentTabHost whose tab tags drive the title switch in changeTab, and calls initEnv, which
 * fetches settings and hands any parsed result to receiveEnv to save. Back presses go through
 * exit, which shares the isExit flag with mHandler so that only a second press within two seconds
 * closes the activity.
 */
package com.dravibex.carmanual.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.dravibex.carmanual.R;
import com.dravibex.carmanual.carlib.PreferenceConfig;
import com.dravibex.carmanual.entity.EnvEntity;
import com.dravibex.carmanual.https.CarApi;
import com.dravibex.carmanual.ui.base.BaseFragmentActivity;
import com.dravibex.carmanual.ui.fragment.MainAdviseFragment_;
import com.dravibex.carmanual.ui.fragment.MainMallFragment_;
import com.dravibex.carmanual.ui.fragment.MainManualFragment_;
import com.dravibex.carmanual.ui.fragment.MainShopFragment_;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_main)
public class MainActivity extends BaseFragmentActivity {
	private FragmentTabHost mTabHost;
	private LayoutInflater layoutInflater;
	/**
	 * True from the first back press until mHandler clears it 2000 ms later; a back press while it
	 * is true finishes the activity.
	 */
	boolean isExit;

	@ViewById(R.id.settingButton)
	ImageView settingButtonImageView;
	@ViewById(R.id.titleBarTitle)
	TextView titleBarTitle;

	@AfterViews
	public void afterViews() {
		UmengUpdateAgent.update(this);
		MobclickAgent.updateOnlineConfig(this);
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();
		FeedbackAgent agent = new FeedbackAgent(this);
		agent.sync();

		// 实例化布局对象
		layoutInflater = LayoutInflater.from(this);
		// 实例化TabHost对象，得到TabHost
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// Tab fragments are placed in the realtabcontent container; setup has to run before any
		// addTab call.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

		View homeView = layoutInflater.inflate(
				R.layout.tab_main_item_manual, null);
		TabHost.TabSpec homeTab = mTabHost.newTabSpec("home").setIndicator(homeView);

		View shopView = layoutInflater.inflate(R.layout.tab_main_item_shop,
				null);
		TabHost.TabSpec shopTab = mTabHost.newTabSpec("shop").setIndicator(shopView);

		View mallView = layoutInflater.inflate(R.layout.tab_main_item_mall, null);
		TabHost.TabSpec mallTab = mTabHost.newTabSpec("mall").setIndicator(mallView);

		View adviseView = layoutInflater.inflate(R.layout.tab_main_item_advise, null);
		TabHost.TabSpec adviseTab = mTabHost.newTabSpec("advise").setIndicator(adviseView);


		// The order of these calls sets the tab order, and each tag given to newTabSpec is the id
		// that changeTab later receives.
		mTabHost.addTab(homeTab, MainManualFragment_.class, null);
		mTabHost.addTab(shopTab, MainShopFragment_.class, null);
		mTabHost.addTab(mallTab, MainMallFragment_.class, null);
		mTabHost.addTab(adviseTab, MainAdviseFragment_.class, null);

		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			public void onTabChanged(String tabId) {
				changeTab(tabId);
			}
		});

		initEnv();
	}

	/**
	 * Any id other than the four tags used in afterViews leaves the title unchanged.
	 */
	public void changeTab(String tabId) {
		if (tabId.equals("home")) {
			titleBarTitle.setText(getString(R.string.main_page_manual_title));
		}
		if (tabId.equals("shop")) {
			titleBarTitle.setText(getString(R.string.main_page_shop_title));
		}
		if (tabId.equals("mall")) {
			titleBarTitle.setText(getString(R.string.main_page_mall_title));
		}
		if (tabId.equals("advise")) {
			titleBarTitle.setText(getString(R.string.main_page_advise_title));
		}
	}

	public void initEnv() {
		// The request runs asynchronously, and a failed request is ignored. A parse error below is
		// swallowed the same way, so the previously stored value stays in effect.
		CarApi.getEnv(new TextHttpResponseHandler() {
			@Override
			public void onFailure(int i, Header[] headers, String s,
								  Throwable throwable) {
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  String result) {
				Gson gson = new Gson();
				try {
					EnvEntity envEntity = gson.fromJson(result,
							EnvEntity.class);
					receiveEnv(envEntity);
				} catch (Exception ex) {
				}
			}
		});
	}

	/**
	 * Saves alimm_id only when the entity exists and the id is non-null and non-empty; otherwise
	 * the earlier saved id is kept.
	 */
	public void receiveEnv(EnvEntity envEntity) {
		if (envEntity != null) {
			String alimm_id = envEntity.getAlimm_id();
			if (alimm_id != null && !alimm_id.isEmpty()) {
				PreferenceConfig.setAlimmId(alimm_id);
			}
		}
	}


	@Click(R.id.settingButton)
	public void settingButton() {
		Intent intent = new Intent(MainActivity.this,SettingActivity_.class);
		this.startActivity(intent);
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

	/**
	 * The back key goes to exit instead of super, so it never finishes the activity directly;
	 * other keys take the default path.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Two-press exit. A first press at time 0 sets isExit, shows the hint and schedules a message
	 * for 2000 ms. A second press at 1500 ms finds isExit true and finishes; one at 2500 ms finds
	 * it already reset and starts over.
	 */
	public void exit() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(),getString(R.string.main_page_return_exit), Toast.LENGTH_SHORT).show();
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			finish();
		}
	}

	/**
	 * Created on the main thread along with the activity, so it runs on the main looper; any
	 * delivered message clears isExit, whatever its what value.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};

	@Override
	public void onDestroy(){
		super.onDestroy();
		// Stops the shared ImageLoader's pending work when this screen is destroyed.
		ImageLoader.getInstance().stop();
	}
}
