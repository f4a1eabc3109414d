/*
 * Feeds a fixed set of two drawable pages to the banner's pager. It inflates one page view per
 * slot and removes it when the pager drops that slot. Each page's click listener turns a tap into
 * an item click on the enclosing AdapterView, at the row where the BannerView sits.
 */
package com.dravibex.carmanual.ui.view.Banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;

import com.dravibex.carmanual.R;

/**
 * The two banner pages. The pager keeps every touch it gets, so a tap on a page is passed on as a
 * click on the banner's own item in the list or grid that holds the banner.
 */
public class BannerAdapter extends PagerAdapter {

    /**
     * The order here is the page order, and getCount follows the array length.
     */
    private static final int[] PAGES = {R.drawable.views_banner_page_1, R.drawable.views_banner_page_2};

    private BannerView bannerView;
    private Context context;

    public BannerAdapter(BannerView bannerView, Context context) {
        this.bannerView = bannerView;
        this.context = context;
    }

    @Override
    public int getCount() {
        return PAGES.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity test is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // attachToRoot is false because the page is added to container below and then returned as
        // the key.
        View page = LayoutInflater.from(context).inflate(R.layout.views_banner_page, container, false);
        page.setBackgroundResource(PAGES[position]);
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewParent parent = bannerView.getParent();
                // The walk starts from the banner, not the page, and stops at the nearest
                // AdapterView ancestor; with none, the tap does nothing.
                while (parent != null && !(parent instanceof AdapterView)) {
                    parent = parent.getParent();
                }
                if (parent != null) {
                    AdapterView<?> adapterView = (AdapterView<?>) parent;
                    // This is the banner's row in that list, not the page index. It is
                    // INVALID_POSITION when the list cannot place the banner, and then no click
                    // fires.
                    int position = adapterView.getPositionForView(bannerView);
                    if (position != AdapterView.INVALID_POSITION) {
                        adapterView.performItemClick(bannerView, position, adapterView.getItemIdAtPosition(position));
                    }
                }
            }
        });
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added and returned.
        container.removeView((View) object);
    }
}
