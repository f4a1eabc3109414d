/*
 * A banner that inflates a pager and a dot indicator, then flips the pager automatically every 2
 * seconds. A Timer thread sends an empty message each tick, but only while the last known scroll
 * state is idle, so a user drag pauses flipping. FlipHandler moves one page per tick between items
 * 0 and 1, reversing direction at each end. The scroll state reaches this view only because the
 * indicator forwards pager callbacks to it. cancel must be called to stop the timer thread.
 */
package com.dravibex.carmanual.ui.view.Banner;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dravibex.carmanual.R;

import java.util.Timer;
import java.util.TimerTask;

public class BannerView extends RelativeLayout implements ViewPager.OnPageChangeListener {

    private BannerViewPager bannerViewPager;
    private CirclePageIndicator circlePageIndicator;
    private BannerAdapter bannerAdapter;
    private Context context;

    /**
     * This is read on the Timer thread and written from pager callbacks relayed by the indicator.
     */
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;

    private FlipHandler handler;
    private Timer timer;


    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context);
    }

    public BannerView(Context context) {
        super(context);
        initData(context);
    }



    public BannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initData(context);
    }


    public void initData(Context context) {
        this.context = context;

        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(
                R.layout.mall_page_widget_banner, this, true);
        bannerViewPager = (BannerViewPager) viewGroup
                .findViewById(R.id.viewpager);
        bannerViewPager.setFocusable(true);
        circlePageIndicator = (CirclePageIndicator) viewGroup
                .findViewById(R.id.indicator);

        // A Handler created with no Looper binds to the constructing thread, normally the UI
        // thread for a view. That puts setCurrentItem on that thread rather than the Timer thread.
        handler = new FlipHandler();

        // This must be set before setViewPager below. The indicator forwards every callback to
        // this listener without a null check.
        circlePageIndicator.setOnPageChangeListener(this);
        // ViewPager keeps up to 4 pages on each side of the current one alive.
        bannerViewPager.setOffscreenPageLimit(4);
        bannerViewPager.setOnPageChangeListener(this);

        bannerAdapter = new BannerAdapter(this, context);
        // The adapter must be attached before the indicator is given the pager, because
        // setViewPager reads the adapter's count.
        bannerViewPager.setAdapter(bannerAdapter);
        // This replaces the pager's listener with the indicator, which forwards callbacks back to
        // this view through the listener set above. That forwarding is how scrollState stays
        // current.
        circlePageIndicator.setViewPager(bannerViewPager);
        timer = new Timer();
        // The first tick is 2000 ms after construction, then one tick every 2000 ms.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                    Message msg = new Message();
                    handler.sendMessage(msg);
                }

            }
        }, 2000, 2000);

    }

    /**
     * Stops the flipping for good and ends the timer thread; the banner's owner calls it once the
     * banner is gone.
     */
    public void cancel() {
        timer.cancel();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState = state;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }


    /**
     * "next" moves forward; any other value, here "privous", moves back.
     */
    private String direction = "next";

    class FlipHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // A turn costs one tick without a move. From item 1 with "next", the tick only
            // switches direction, and the following tick goes to item 0. Item 0 works the same way
            // in reverse.
            if (direction.equals("next")) {

                if (bannerViewPager.getCurrentItem() + 1 == 2) {
                    direction = "privous";
                } else {
                    bannerViewPager.setCurrentItem(bannerViewPager.getCurrentItem() + 1);
                }

            } else {
                int index = bannerViewPager.getCurrentItem();

                if (index == 0) {
                    direction = "next";
                } else {
                    bannerViewPager.setCurrentItem(bannerViewPager.getCurrentItem() - 1);
                }
            }

        }
    }
}
