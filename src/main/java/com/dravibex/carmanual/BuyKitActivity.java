/*
 * Shows a paged reader of HTML chapters that the user flips through by swiping sideways. onCreate
 * shows a progress dialog and starts a background thread. The thread fills htmls from
 * KitJsonParse, builds one title per page and posts message 0 to handler, which dismisses the
 * dialog and renders the page at nowPage. onTouch moves nowPage by one, and next() then redraws
 * the body, title, edge arrows and page counter from that index. Back, comment list and comment
 * entry all go through whichever tab group hosts this screen, found via getParent().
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
import android.text.Html;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.dravibex.utils.AsyncLoadImage;
import com.dravibex.utils.KitJsonParse;

import java.util.ArrayList;
import java.util.List;

/**
 * 机油选购锦囊
 */
public class BuyKitActivity extends Activity implements View.OnTouchListener, View.OnClickListener {
	/**
	 * Header tap target; its click runs back().
	 */
	private LinearLayout back;
	private TextView title;

	private TextView kitTitle;
	private TextView currentPage;
	private ImageView kitBackImg;
	private ImageView kitFrontImg;

	/**
	 * Holds the page body; swipes on it are handled by this activity's onTouch.
	 */
	private TextSwitcher textSwitcher;
	/** 手势 */
	private float downX;

	private LinearLayout viewComment;
	private LinearLayout share;
	private LinearLayout collection;
	private EditText comment;
	
	private ProgressDialog progressDialog;
	private Handler handler;

	/**
	 * One HTML string per page, replaced as a whole by the background thread; its size is the page
	 * count used by every bounds check.
	 */
	private List<String> htmls = new ArrayList<String>();
	/**
	 * Parallel to htmls: chapterTitles.get(i) is the title shown for page i.
	 */
	private List<String> chapterTitles = new ArrayList<String>();

	/**
	 * Zero-based index of the shown page, kept within 0..htmls.size()-1 by onTouch; shown as
	 * nowPage+1, e.g. index 2 of 5 pages reads "3/5页".
	 */
	private int nowPage = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.buy_kit);

		this.initView();

		// The dialog is attached to the parent activity because this one runs inside an
		// ActivityGroup; being cancelable, a tap outside dismisses it but the loading thread keeps
		// running.
		progressDialog = ProgressDialog.show(this.getParent(), null, null);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(true);

		new Thread() {
			public void run() {
				super.run();
				// A one-second pause before parsing keeps the dialog on screen.
				SystemClock.sleep(1000);
				htmls = KitJsonParse.getHtmls();
				for (int i = 0; i < htmls.size(); i++) {
					// Each title is a fixed prefix followed by the page's zero-based index.
					chapterTitles.add("玻璃水章节" +i);
				}
				// Hands the result to the main thread, since views may only be changed there.
				handler.sendEmptyMessage(0);
			};
		}.start();

		// Created in onCreate, so its messages are handled on the main thread's looper.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				progressDialog.dismiss();
				// The factory builds both child views of the switcher, each filled with the
				// current page, so the first page appears without a setText call.
				textSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
					@Override
					public View makeView() {
						TextView tv = new TextView(BuyKitActivity.this);
						tv.setText(Html.fromHtml(htmls.get(nowPage),
								imageGetter, null));
						return tv;
					}
				});
				kitTitle.setText(chapterTitles.get(nowPage));
				// First page: the back arrow is hidden and the forward arrow shown, the same as
				// next() does for nowPage 0.
				kitBackImg.setVisibility(View.INVISIBLE);
				kitFrontImg.setVisibility(View.VISIBLE);
				currentPage.setText((nowPage + 1) + "/" + htmls.size() + "页");
			}
		};
	}

	/**
	 * Looks up every view and wires listeners; must run before the handler touches textSwitcher,
	 * kitTitle, currentPage and the arrow images.
	 */
	private void initView() {
		back = (LinearLayout) this.findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		title = (TextView) this.findViewById(R.id.title);
		title.setText("机油选购锦囊");

		kitTitle = (TextView) this.findViewById(R.id.kitTitle);

		currentPage = (TextView) this.findViewById(R.id.currentPage);

		kitBackImg = (ImageView) this.findViewById(R.id.kitBackImg);
		kitFrontImg = (ImageView) this.findViewById(R.id.kitFrontImg);

		textSwitcher = (TextSwitcher) this.findViewById(R.id.textSwitcher);
		textSwitcher.setOnTouchListener(this);

		viewComment = (LinearLayout) this.findViewById(R.id.viewComment);
		// Opens the comment list inside the hosting tab group; the branches differ only by group
		// class, and any other parent does nothing.
		viewComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityGroup localActivityGroup = (ActivityGroup) getParent();
				if (localActivityGroup instanceof com.dravibex.carmanual.SecondTabGroup) {
					SecondTabGroup secondTabGroup = (SecondTabGroup) localActivityGroup;
					secondTabGroup.launchActivity("CommentListActivity",CommentListActivity.class, null);
				} else if (localActivityGroup instanceof ThridTabGroup) {
					ThridTabGroup thridTabGroup = (ThridTabGroup) localActivityGroup;
					thridTabGroup.launchActivity("CommenListActivity",CommentListActivity.class, null);
				} else if (localActivityGroup instanceof FourthTabGroup) {
					FourthTabGroup fourthTabGroup = (FourthTabGroup) localActivityGroup;
					fourthTabGroup.launchActivity("CommentListActivity",CommentListActivity.class, null);
				}
			}
		});

		share = (LinearLayout) this.findViewById(R.id.share);
		
		collection = (LinearLayout) this.findViewById(R.id.collection);
		
		comment = (EditText) this.findViewById(R.id.comment);
		// Opens CommentActivity once per tap, when the finger lifts. The "activity" extra tells
		// CommentActivity which screen opened it. Returning false lets the EditText still get the
		// event.
		comment.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() != MotionEvent.ACTION_UP) {
					return false;
				}
				Bundle bundle = new Bundle();
				bundle.putString("activity", "BuyKitActivity");
				ActivityGroup localActivityGroup = (ActivityGroup) getParent();
				if (localActivityGroup instanceof com.dravibex.carmanual.SecondTabGroup) {
					SecondTabGroup secondTabGroup = (SecondTabGroup) localActivityGroup;
					secondTabGroup.launchActivity("CommentActivity", CommentActivity.class, bundle);
				} else if (localActivityGroup instanceof com.dravibex.carmanual.ThridTabGroup) {
					ThridTabGroup thridTabGroup = (ThridTabGroup) localActivityGroup;
					thridTabGroup.launchActivity("CommentActivity", CommentActivity.class, bundle);
				} else if (localActivityGroup instanceof com.dravibex.carmanual.FourthTabGroup) {
					FourthTabGroup fourthTabGroup = (FourthTabGroup) localActivityGroup;
					fourthTabGroup.launchActivity("CommentActivity", CommentActivity.class, bundle);
				}
				return false;
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of Back is handled here and consumed by returning true; key repeats
		// and other keys get the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			this.back();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	
	/**
	 * Returns to OneProductActivity through the hosting group's backActivity; with any other
	 * parent nothing happens.
	 */
	private void back(){
		ActivityGroup localActivityGroup = (ActivityGroup) getParent();
		if (localActivityGroup instanceof com.dravibex.carmanual.SecondTabGroup) {
			SecondTabGroup secondTabGroup = (SecondTabGroup) localActivityGroup;
			secondTabGroup.backActivity("OneProductActivity",OneProductActivity.class);
		} else if (localActivityGroup instanceof com.dravibex.carmanual.ThridTabGroup) {
			ThridTabGroup thridTabGroup = (ThridTabGroup) localActivityGroup;
			thridTabGroup.backActivity("OneProductActivity",OneProductActivity.class);
		} else if (localActivityGroup instanceof com.dravibex.carmanual.FourthTabGroup) {
			FourthTabGroup fourthTabGroup = (FourthTabGroup) localActivityGroup;
			fourthTabGroup.backActivity("OneProductActivity",OneProductActivity.class);
		}
	}

	/**
	 * Resolves img sources for Html.fromHtml through AsyncLoadImage; the callbacks ignore the
	 * loaded image, so only a drawable returned directly by loadDrawable is used.
	 */
	Html.ImageGetter imageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			Drawable drawable = AsyncLoadImage.newInstance().loadDrawable(source,
					new AsyncLoadImage.ImageCallback() {
						@Override
						public Drawable imageLoad(Drawable imageDrawable,
								String imageUrl) {
							return null;
						}
					});

			// A second request is made only when the first returned nothing.
			if (null == drawable) {
				drawable = AsyncLoadImage.newInstance().loadDrawable(source,
						new AsyncLoadImage.ImageCallback() {
							@Override
							public Drawable imageLoad(Drawable imageDrawable,
									String imageUrl) {
								return null;
							}
						});
			}
			// 图片尚未加载完成时返回 null，由 Html 使用默认图片
			if (null != drawable) {
				// Every image is drawn in a 100×100 box, whatever its own size.
				drawable.setBounds(0, 0, 100, 100);
			}
			return drawable;
		}
	};

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			float lastX = event.getX();
			// Finger moved right: go back a page, e.g. downX 300, lastX 320 with nowPage 2 shows
			// page 1; equal X values change nothing.
			if (lastX > downX) {
				if (nowPage > 0) {
					textSwitcher.setInAnimation(AnimationUtils.loadAnimation(
							BuyKitActivity.this.getApplication(),
							R.anim.left_in));
					textSwitcher.setOutAnimation(AnimationUtils.loadAnimation(
							BuyKitActivity.this.getApplication(),
							R.anim.right_out));
					// The index is changed before next() because next() reads nowPage.
					nowPage--;
					next();
				}
			}

			// Finger moved left: go forward unless already on the last page; with 5 pages nowPage
			// stops at 4.
			if (lastX < downX) {
				if (nowPage < htmls.size() - 1) {
					textSwitcher.setInAnimation(AnimationUtils.loadAnimation(
							BuyKitActivity.this.getApplication(),
							R.anim.right_in));
					textSwitcher.setOutAnimation(AnimationUtils.loadAnimation(
							BuyKitActivity.this.getApplication(),
							R.anim.left_out));
					nowPage++;
					next();
				}
			}
			break;
		}
		return true;
	}

	/**
	 * Redraws everything for nowPage; the animations set in onTouch play on setText.
	 */
	private void next() {
		textSwitcher.setText(Html.fromHtml(htmls.get(nowPage), imageGetter,
				null));
		kitTitle.setText(chapterTitles.get(nowPage));
		// Arrows follow the position: the first page hides back, the last hides forward; a single
		// page matches the first branch, so its forward arrow stays visible.
		if (nowPage == 0) {
			kitBackImg.setVisibility(View.INVISIBLE);
			kitFrontImg.setVisibility(View.VISIBLE);
		} else if (nowPage == htmls.size() - 1) {
			kitBackImg.setVisibility(View.VISIBLE);
			kitFrontImg.setVisibility(View.INVISIBLE);
		} else {
			kitBackImg.setVisibility(View.VISIBLE);
			kitFrontImg.setVisibility(View.VISIBLE);
		}
		currentPage.setText((nowPage + 1) + "/" + htmls.size() + "页");
	}

	@Override
	public void onClick(View v) {
	}
}
