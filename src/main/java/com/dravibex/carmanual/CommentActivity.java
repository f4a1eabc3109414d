/*
 * Provides a comment-entry screen hosted in a tab group. A live counter shows how many characters
 * have been typed, and back() returns to the screen that opened this one, chosen from the
 * "activity" extra and the type of the hosting group.
 */
package com.dravibex.carmanual;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CommentActivity extends Activity {
	
	private LinearLayout back;
	
	private TextView confrim;
	private EditText commentContent;
	private TextView commentContentNum;
	
	private ImageView sinaShare;
	private ImageView qqShare;
	private ImageView renrenShare;
	private ImageView doubanShare;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.comment);
		
		initView();
	}
	
	private void initView(){
		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		confrim = (TextView) findViewById(R.id.confrim);
		commentContent = (EditText) findViewById(R.id.commentContent);
		commentContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				commentContentNum.setText(s.length() + "");
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		commentContentNum = (TextView) findViewById(R.id.commentContentNum);
		
		sinaShare = (ImageView) findViewById(R.id.sinaShare);
		qqShare = (ImageView) findViewById(R.id.qqShare);
		doubanShare = (ImageView) findViewById(R.id.doubanShare);
		renrenShare = (ImageView) findViewById(R.id.renrenShare);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean result;
		// Only the first back-key event of a press goes to back(); held-key repeats and other keys
		// fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
			result= true;
		}else{
			result= super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	/**
	 * The launching intent must carry extras, because the "activity" value is read straight from
	 * them. The opener sets that value; for example, the comment list passes
	 * "CommentListActivity". The hosting SecondTabGroup, ThridTabGroup or FourthTabGroup is then
	 * asked to bring that screen back. Under a parent of another type, or with a value naming
	 * neither screen, nothing is launched.
	 */
	private void back() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		String activity = bundle.getString("activity");

		// The parent's type is tested rather than cast to one class, because this screen can be
		// hosted by several tab groups, each with its own backActivity.
		ActivityGroup activityParent = (ActivityGroup) getParent();
		if (activityParent instanceof SecondTabGroup) {
			if (activity.equals("CommentListActivity")) {
				SecondTabGroup manualGroup = (SecondTabGroup) activityParent;
				manualGroup.backActivity("CommentListActivity", CommentListActivity.class);
			} else if (activity.equals("BuyKitActivity")) {
				SecondTabGroup manualGroup = (SecondTabGroup) activityParent;
				manualGroup.backActivity("BuyKitActivity", BuyKitActivity.class);
			}
		} else if (activityParent instanceof ThridTabGroup) {
			if (activity.equals("CommentListActivity")) {
				ThridTabGroup manualGroup = (ThridTabGroup) activityParent;
				manualGroup.backActivity("CommenListActivity", CommentListActivity.class);
			} else if (activity.equals("BuyKitActivity")) {
				ThridTabGroup manualGroup = (ThridTabGroup) activityParent;
				manualGroup.backActivity("BuyKitActivity", BuyKitActivity.class);
			}
		} else if (activityParent instanceof FourthTabGroup) {
			if (activity.equals("CommentListActivity")) {
				FourthTabGroup manualGroup = (FourthTabGroup) activityParent;
				manualGroup.backActivity("CommentListActivity", CommentListActivity.class);
			} else if (activity.equals("BuyKitActivity")) {
				FourthTabGroup manualGroup = (FourthTabGroup) activityParent;
				manualGroup.backActivity("BuyKitActivity", BuyKitActivity.class);
			}
		} 
	}
}
