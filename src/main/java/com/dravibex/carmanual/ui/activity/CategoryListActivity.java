/*
 * Shows a paged product list for one category, fetched for the default car's style, in either a
 * grid or a list view that both read from one shared backing list. afterView builds both adapters
 * over mallCategoryProductEntities, wires pull-down (restart at page 1) and pull-up (next page) on
 * both views, and makes the first getPage call. getPage sends the shared page counter to
 * CarApi.getSuggest. The JSON is parsed with Gson and passed to receiveData or receiveError. These
 * update the shared list, switch the loading, error and empty views, and end the refresh
 * animation. theme picks which view is visible, and changeButton flips it.
 */
package com.dravibex.carmanual.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.dravibex.carmanual.R;
import com.dravibex.carmanual.adapter.MallCategoryGridAdapter;
import com.dravibex.carmanual.adapter.MallCategoryListAdapter;
import com.dravibex.carmanual.carlib.CarApplication;
import com.dravibex.carmanual.carlib.PreferenceConfig;
import com.dravibex.carmanual.entity.MallCategoryPageEntity;
import com.dravibex.carmanual.entity.MallProudctEntity;
import com.dravibex.carmanual.https.CarApi;
import com.dravibex.carmanual.ui.base.BaseActivity;
import com.dravibex.carmanual.ui.view.DialogLoading;
import com.dravibex.pulltorefresh.PullToRefreshBase;
import com.dravibex.pulltorefresh.PullToRefreshGridView;
import com.dravibex.pulltorefresh.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_category_list)
public class CategoryListActivity extends BaseActivity {
    /**
     * Category passed in by the caller. It is sent as the category in every getSuggest request.
     */
    @Extra("item_category_id")
    int item_category_id;
    @Extra("item_category_name")
    String item_category_name;
    @ViewById(R.id.gridView)
    PullToRefreshGridView gridView;
    @ViewById(R.id.changeButton)
    ImageView changeButton;
    @ViewById(R.id.listView)
    PullToRefreshListView listView;
    @ViewById(R.id.loadingBar)
    View loadingBar;
    @ViewById(R.id.netWorkError)
    View netWorkErrorView;
    @ViewById(R.id.noProduct)
    View noProductView;
    @ViewById(R.id.titleBarTitle)
    TextView titleBarTitle;

    DialogLoading dialogLoading;
    /**
     * Last tapped product. Both click handlers pass it to ProductDetailActivity_ as the "product"
     * extra.
     */
    MallProudctEntity currentEntity;
    MallCategoryGridAdapter mallCategoryGridAdapter;
    MallCategoryListAdapter mallCategoryListAdapter;
    /**
     * Read once in afterView, so a default car changed later only takes effect when this screen is
     * recreated.
     */
    int style_id;
    /**
     * 1-based page counter shared by both views' refresh listeners. receiveData reads it to decide
     * between replacing and appending, so it must be set before getPage is called.
     */
    int page = 1;
    /**
     * 0 shows the grid and 1 shows the list. Only changeButton changes it.
     */
    int theme = 0;
    /**
     * One list instance backs both adapters, so any change shows in both views once
     * notifyDataSetChanged is called.
     */
    List<MallProudctEntity> mallCategoryProductEntities = new ArrayList<MallProudctEntity>();

    @AfterViews
    public void afterView() {
        dialogLoading = new DialogLoading(this);
        style_id = PreferenceConfig.getDefaultCar().getStyle_id();
        titleBarTitle.setText(item_category_name);
        // Both adapters wrap the same list object rather than separate copies.
        mallCategoryGridAdapter = new MallCategoryGridAdapter(this, mallCategoryProductEntities);
        mallCategoryListAdapter = new MallCategoryListAdapter(this, mallCategoryProductEntities);
        listView.setAdapter(mallCategoryListAdapter);
        gridView.setAdapter(mallCategoryGridAdapter);
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Resetting to 1 makes receiveData clear the list before adding the fresh first
                // page.
                page = 1;
                getPage();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // If this request fails, receiveError steps page back. For example, a failed page
                // 3 returns the counter to 2, so the next pull-up asks for page 3 again.
                page++;
                getPage();
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                getPage();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page++;
                getPage();
            }
        });
        netWorkErrorView.setVisibility(View.GONE );
        loadingBar.setVisibility(View.VISIBLE);
        // The first load shows only the loading bar until receiveData or receiveError hides it or
        // adds the error view.
        getPage();
    }

    public void getPage() {
        CarApi.getSuggest(style_id, item_category_id, page, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                Gson gson = new Gson();
                try {
                    // Any parse exception is routed to receiveError, so a malformed body is
                    // handled the same way as a network failure.
                    MallCategoryPageEntity mallCategoryPageEntity = gson.fromJson(responseBody, MallCategoryPageEntity.class);
                    receiveData(mallCategoryPageEntity);
                } catch (Exception e) {
                    receiveError();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                receiveError();
            }
        });
    }

    public void receiveData(MallCategoryPageEntity mallCategoryPageEntity) {
        try{
            if (mallCategoryPageEntity != null) {
                List<MallProudctEntity> tempMallSuggestEntities = mallCategoryPageEntity.getItems();

                // An empty first page clears any old items, hides the grid/list toggle and shows
                // the no-product view instead of either view.
                if (page == 1 && tempMallSuggestEntities.size() == 0) {
                    mallCategoryProductEntities.clear();
                    mallCategoryGridAdapter.notifyDataSetChanged();
                    mallCategoryListAdapter.notifyDataSetChanged();
                    changeButton.setVisibility(View.GONE);
                    loadingBar.setVisibility(View.GONE);
                    netWorkErrorView.setVisibility(View.GONE );
                    noProductView.setVisibility(View.VISIBLE);
                } else {
                    if (page == 1) {
                        mallCategoryProductEntities.clear();
                    }

                    // An empty later page only shows the load-complete toast. The list stays as it
                    // was, and page keeps its incremented value.
                    if (page > 1 && tempMallSuggestEntities.size() == 0) {
                        Toast.makeText(CarApplication.mContext, getString(R.string.common_load_complete), Toast.LENGTH_SHORT).show();
                    } else {
                        mallCategoryProductEntities.addAll(tempMallSuggestEntities);
                        mallCategoryGridAdapter.notifyDataSetChanged();
                        mallCategoryListAdapter.notifyDataSetChanged();
                        // Both views are re-laid out even though only one is visible, so switching
                        // theme later shows current data.
                        listView.requestLayout();
                        gridView.requestLayout();
                    }

                    // Re-applies the current theme after each successful load, so the chosen view
                    // is the visible one.
                    if(theme == 0) {
                        gridView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }else {
                        listView.setVisibility(View.VISIBLE);
                        gridView.setVisibility(View.GONE);
                    }
                    loadingBar.setVisibility(View.GONE);
                    netWorkErrorView.setVisibility(View.GONE );
                }
                // Ends the pull indicator on both views, whichever one triggered the request.
                gridView.onRefreshComplete();
                listView.onRefreshComplete();
            } else {
                receiveError();
            }
        }catch (Exception e){
            receiveError();
        }

    }

    public void receiveError(){
        // Undoes the pull-up increment. Page 1 is never decremented, so the counter never drops
        // below 1.
        if (page > 1) {
            page--;
        }
        try{
            netWorkErrorView.setVisibility(View.VISIBLE);
            gridView.onRefreshComplete();
            listView.onRefreshComplete();
        }catch (Exception e){
        }

    }

    @ItemClick(R.id.gridView)
    public void itemClick(int position){
        // Positions at or past the list size are ignored in the grid.
        if(position < mallCategoryProductEntities.size()) {
            currentEntity = mallCategoryProductEntities.get(position);
            Intent intent = new Intent(this , ProductDetailActivity_.class);
            intent.putExtra("product",currentEntity);
            startActivity(intent);
        }
    }

    @ItemClick(R.id.listView)
    public void listitemClick(int position){
        // List positions above 0 are shifted down by one, so position 3 opens item 2, and
        // positions 0 and 1 both open item 0.
        if(position >0 ){
            position --;
        }
        currentEntity = mallCategoryProductEntities.get(position);
        Intent intent = new Intent(this , ProductDetailActivity_.class);
        intent.putExtra("product",currentEntity);
        startActivity(intent);
    }

    @Click(R.id.topButton)
    public void topButton(){
        // New adapters over the same list are set on both views, which shows the data from the top
        // again without refetching.
        mallCategoryGridAdapter = new MallCategoryGridAdapter(this, mallCategoryProductEntities);
        mallCategoryListAdapter = new MallCategoryListAdapter(this, mallCategoryProductEntities);
        listView.setAdapter(mallCategoryListAdapter);
        gridView.setAdapter(mallCategoryGridAdapter);
    }

    @Click(R.id.backButton)
    public void backButton(){
        finish();
    }

    /**
     * With no id given, AndroidAnnotations binds this to the view whose id matches the method
     * name. Retry starts over from page 1.
     */
    @Click
    public void netErrorButton(){
        netWorkErrorView.setVisibility(View.GONE );
        loadingBar.setVisibility(View.VISIBLE);
        page = 1;
        getPage();
    }

    @Click(R.id.changeButton)
    public void changeButton(){
        // Toggles theme. The button then shows the icon of the other mode: the grid icon while the
        // list is visible, and the list icon while the grid is visible.
        if(theme == 0){
            theme = 1;
            gridView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            changeButton.setImageDrawable(getResources().getDrawable(R.drawable.common_grid_view_icon));
        }else{
            theme = 0;
            listView.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            changeButton.setImageDrawable(getResources().getDrawable(R.drawable.common_list_view_icon));
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking needs onResume and onPause to be paired in every activity.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
