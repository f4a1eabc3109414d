/*
 * Shows saved favorites as two swipeable pages, products and group-on deals, with tab headers
 * above a ViewPager. Swiping updates the tabs through the page-change listener, and tapping a tab
 * moves the pager and updates the tabs directly. Both paths go through selectPage, which keeps
 * exactly one tab selected.
 */
package com.dravibex.carmanual.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dravibex.carmanual.R;
import com.dravibex.carmanual.adapter.FavoritePageAdapter;
import com.dravibex.carmanual.ui.base.BaseFragmentActivity;
import com.dravibex.carmanual.ui.fragment.FavoriteFragmentGroupOn_;
import com.dravibex.carmanual.ui.fragment.FavoriteFragmentProduct_;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_favorite)
public class FavoriteActivity extends BaseFragmentActivity {

    @ViewById(R.id.tabProduct)
    View tabProductView;
    @ViewById(R.id.tabGroupon)
    View tabGrouponView;
    @ViewById(R.id.pager)
    ViewPager viewPager;

    @Click(R.id.backButton)
    public void backButton(){
        finish();
    }

    @AfterViews
    public void afterViews(){
        // The order sets the page indices: 0 is products and 1 is group-on, matching selectPage
        // and the tab handlers.
        List<Fragment> fragments = new ArrayList<Fragment>(2);
        fragments.add(new FavoriteFragmentProduct_());
        fragments.add(new FavoriteFragmentGroupOn_());
        FavoritePageAdapter favoritePageAdapter = new FavoritePageAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(favoritePageAdapter);
        // The listener is not called for the initial page, so the first tab is selected by hand.
        tabProductView.setSelected(true);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the tab headers in step when the user swipes between pages.
                selectPage(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Click(R.id.tabProduct)
    public void tabProduct(){
        viewPager.setCurrentItem(0);
        // The direct call also covers a tap on the already-current tab, where no page-change
        // callback fires.
        selectPage(0);
    }

    @Click(R.id.tabGroupon)
    public void tabGroupon(){
        viewPager.setCurrentItem(1);
        selectPage(1);
    }

    /**
     * Any index other than 0 selects the group-on tab.
     */
    public void selectPage(int i){
        if(i == 0){
            tabProductView.setSelected(true);
            tabGrouponView.setSelected(false);
        }else{
            tabProductView.setSelected(false);
            tabGrouponView.setSelected(true);
        }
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
}
