/*
 * Login screen hosted in a FristTabGroup, SecondTabGroup or FourthTabGroup. The forgot-password
 * click and the back key both check the parent's type. They then ask that group to launch
 * FindPsdActivity or to go back to SetupActivity. Under any other parent, both do nothing.
 */
package com.dravibex.carmanual;

import android.app.Activity;
import android.app.ActivityGroup;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 用户登录界面
 * 
 */
public class UserLoginActivity extends Activity {
	private TextView forgetPsd; // 忘记密码
	private Button qqLogin; // 登录-qq
	private Button weiboLogin; // 登录-weibo
	private Button wechatLogin; // 登录-微信
	private Button friendsLogin; // 登录-人人
	private EditText userName; // 用户名
	private EditText psd; // 密码
	private Button register; // 注册
	private Button login; // 登录
	private Button qzoneLogin;  //qq空间登录

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_login);
		initView();
	}

	/**
	 * Looks up each view into its field; only forgetPsd gets a click listener here.
	 */
	private void initView() {
		forgetPsd = (TextView) findViewById(R.id.forgetPsd);
		forgetPsd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each branch casts to its matching group type; a parent of any other type
				// launches nothing.
				ActivityGroup group = (ActivityGroup) getParent();
				if (group instanceof FristTabGroup) {
					((FristTabGroup) group).launchActivity("FindPsdActivity",
							FindPsdActivity.class, null);
				} else if (group instanceof SecondTabGroup) {
					((SecondTabGroup) group).launchActivity("FindPsdActivity",
							FindPsdActivity.class, null);
				} else if (group instanceof FourthTabGroup) {
					((FourthTabGroup) group).launchActivity("FindPsdActivity",
							FindPsdActivity.class, null);
				}
			}
		});
		qqLogin = (Button) findViewById(R.id.qqLogin);
		weiboLogin = (Button) findViewById(R.id.weiboLogin);
		wechatLogin = (Button) findViewById(R.id.chatLogin);
		friendsLogin = (Button) findViewById(R.id.renrenLogin);
		userName = (EditText) findViewById(R.id.userName);
		psd = (EditText) findViewById(R.id.psd);
		register = (Button) findViewById(R.id.register);
		login = (Button) findViewById(R.id.login);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with no repeat is consumed even when back() finds no matching group; every other
		// key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns to SetupActivity through the hosting group's backActivity, using the same name
	 * string that the launches use.
	 */
	private void back() {
		ActivityGroup group = (ActivityGroup) getParent();
		if (group instanceof FristTabGroup) {
			((FristTabGroup) group).backActivity("SetupActivity",
					SetupActivity.class);
		} else if (group instanceof SecondTabGroup) {
			((SecondTabGroup) group).backActivity("SetupActivity",
					SetupActivity.class);
		} else if (group instanceof FourthTabGroup) {
			((FourthTabGroup) group).backActivity("SetupActivity",
					SetupActivity.class);
		}
	}
}
