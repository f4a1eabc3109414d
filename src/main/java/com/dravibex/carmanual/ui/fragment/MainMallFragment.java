/*
 * Shows the mall home grid of item categories for the default car's style, under a banner header.
 * onResume and the retry button both call getData, which shows the loading bar and requests the
 * categories from CarApi. The response is parsed with Gson and passed to receiveData, which sets a
 * new grid adapter, or to receiveError. The banner is created with the view in afterViews and
 * cancelled in onDestroyView, so each view owns its own banner.
 */
package com.dravibex.carmanual.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.dravibex.carmanual.R;
import com.dravibex.carmanual.adapter.MallHomeGridAdapter;
import com.dravibex.carmanual.carlib.PreferenceConfig;
import com.dravibex.carmanual.entity.MallCategoryEntity;
import com.dravibex.carmanual.entity.MallHomeEntity;
import com.dravibex.carmanual.entity.UserCarEntity;
import com.dravibex.carmanual.https.CarApi;
import com.dravibex.carmanual.ui.activity.CategoryListActivity_;
import com.dravibex.carmanual.ui.activity.ChoseCarActivity_;
import com.dravibex.carmanual.ui.activity.GrouponListActivity_;
import com.dravibex.carmanual.ui.base.BaseFragment;
import com.dravibex.carmanual.ui.view.Banner.BannerView;
import com.dravibex.carmanual.ui.view.HeaderGridView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

/**
 * 主页fragment -- 商城tab
 */
@EFragment(R.layout.fragment_main_mall)
public class MainMallFragment extends BaseFragment {
    @ViewById(R.id.gridView)
    HeaderGridView gridView;
    @ViewById(R.id.netWorkError)
    View netWorkErrorView;
    @ViewById(R.id.loadingBar)
    View loadingBar;

    MallHomeGridAdapter mallHomeGridAdapter;
    MallHomeEntity mallHomeEntity;
    UserCarEntity defaultCarEntity;
    /**
     * Added as the grid's header view; it is created per view, not per fragment.
     */
    BannerView bannerView;

    @AfterViews
    public void afterViews() {
        bannerView = new BannerView(getActivity());
        gridView.addHeaderView(bannerView);
    }

    @Override
    public void onDestroyView() {
        // The next view gets a new banner, so this one's timer ends with its view.
        bannerView.cancel();
        super.onDestroyView();
    }

    @Click(R.id.seriesLogo)
    public void carInfo() {
        Intent intent = new Intent(getActivity(), ChoseCarActivity_.class);
        getActivity().startActivity(intent);
    }

    @ItemClick(R.id.gridView)
    public void gridItemClick(int position) {
        // Position 0 opens the groupon list instead of a category.
        if (position == 0) {
            Intent intent = new Intent(getActivity(), GrouponListActivity_.class);
            startActivity(intent);
        } else {
            // Items are read through the grid's own adapter rather than mallHomeGridAdapter, so
            // the lookup follows positions as the grid counts them, header included.
            HeaderGridView.HeaderViewGridAdapter adapter = gridView.getAdapter();
            MallCategoryEntity mallCategoryEntity = (MallCategoryEntity) adapter.getItem(position);
            // A category with a count of 0 opens nothing and only shows a toast; any positive
            // count opens its list with the category's id and name.
            if (mallCategoryEntity.getCount() > 0) {
                Intent intent = new Intent(getActivity(), CategoryListActivity_.class);
                intent.putExtra("item_category_id", mallCategoryEntity.getId());
                intent.putExtra("item_category_name", mallCategoryEntity.getName());
                startActivity(intent);
            } else {
                Toast.makeText(getActivity(), getString(R.string.mall_page_category_no_tips), Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The car is reread on each resume, so a style chosen in another screen drives the next
        // request.
        defaultCarEntity = PreferenceConfig.getDefaultCar();
        getData();
    }

    @Click(R.id.netErrorButton)
    public void netErrorButton() {
        getData();
    }

    public void getData() {
        // The error view is hidden and the loading bar shown before each request, retries
        // included.
        netWorkErrorView.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);
        CarApi.getMallCategories(defaultCarEntity.getStyle_id(), new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                Gson gson = new Gson();
                // A body Gson cannot map ends in receiveError. An empty body parses to null, and
                // receiveData sends that to receiveError as well.
                try {
                    mallHomeEntity = gson.fromJson(s, MallHomeEntity.class);
                    receiveData(mallHomeEntity);
                } catch (Exception e) {
                    receiveError();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                receiveError();
            }
        });

    }

    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    public void receiveError() {
        // Shows the error view and leaves the loading bar as it is.
        netWorkErrorView.setVisibility(View.VISIBLE);
    }

    /**
     * AndroidAnnotations skips this call once the view is destroyed, because it sets the grid
     * adapter and changes view visibility.
     */
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    public void receiveData(MallHomeEntity mallHomeEntity) {
        try {
            if (mallHomeEntity != null) {
                this.mallHomeEntity = mallHomeEntity;
                // Each time data arrives, a new adapter over the response's item categories
                // replaces any earlier one.
                mallHomeGridAdapter = new MallHomeGridAdapter(mallHomeEntity.getItem_categories(), getActivity());
                gridView.setAdapter(mallHomeGridAdapter);
                loadingBar.setVisibility(View.GONE);
                netWorkErrorView.setVisibility(View.GONE);
            } else {
                receiveError();
            }
        } catch (Exception e) {
            receiveError();
        }
    }
}
