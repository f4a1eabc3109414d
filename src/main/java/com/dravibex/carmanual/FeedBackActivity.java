/*
 * Shows the feedback page without a title bar and returns to SetupActivity from either the
 * layout's back view or the hardware Back key. It must be hosted by an activity group implementing
 * IActivityGroup, because back() casts getParent() to that type.
 */
package com.dravibex.carmanual;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.dravibex.logic.IActivityGroup;

/**
 * 意见反馈
 */
public class FeedBackActivity extends Activity {

	private LinearLayout back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; the window feature cannot be requested once content
		// exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.old_feedback);

		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Held-key repeats fall through to super, so one press navigates only once.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns to SetupActivity in whichever tab group hosts this page.
	 */
	private void back() {
		IActivityGroup group = (IActivityGroup) getParent();
		group.backActivity("SetupActivity", SetupActivity.class);
	}
}
