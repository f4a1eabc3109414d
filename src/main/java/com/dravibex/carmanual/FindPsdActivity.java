/*
 * Provides a password-recovery screen hosted in a tab group. It looks up the user name field and
 * the button, and both the back control and the back key return to UserLoginActivity in the
 * hosting group.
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
import android.widget.LinearLayout;

public class FindPsdActivity extends Activity {
	
	private LinearLayout back;
	private EditText userName;
	private Button findPsd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.find_psd);
		
		initView();
	}
	
	private void initView() {
		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		userName = (EditText) findViewById(R.id.userName);
		findPsd = (Button) findViewById(R.id.findPsd);
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean result;
		// Only the first back-key event goes to back(); repeats and other keys take the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
			result= true;
		}else{
			result= super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	/**
	 * Handles FristTabGroup, SecondTabGroup and FourthTabGroup, each of which reopens
	 * UserLoginActivity through its own backActivity; under any other parent, back does nothing.
	 */
	private void back(){
		ActivityGroup activityParent = (ActivityGroup) getParent();
		if (activityParent instanceof FristTabGroup) {
			FristTabGroup manualGroup = (FristTabGroup) activityParent;
			manualGroup.backActivity("UserLoginActivity", UserLoginActivity.class);
		} else if (activityParent instanceof SecondTabGroup) {
			SecondTabGroup manualGroup = (SecondTabGroup) activityParent;
			manualGroup.backActivity("UserLoginActivity", UserLoginActivity.class);
		}  else if (activityParent instanceof FourthTabGroup) {
			FourthTabGroup manualGroup = (FourthTabGroup) activityParent;
			manualGroup.backActivity("UserLoginActivity", UserLoginActivity.class);
		}
	}
}
