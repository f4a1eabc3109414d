/*
 * Shows a pageable groupon catalogue as either a grid or a list, and opens a chosen item in
 * GrouponWebActivity. One item list backs both the grid adapter and the list adapter, so every
 * load fills both views at once. Pull-down on either view resets page to 1 and pull-up advances
 * it. Both routes go through getPage, whose callbacks hand off to receiveData or receiveError. The
 * page counter and the theme flag are shared state that the loaders, the error path and the view
 * switch all read.
 */
package com.dravibex.carmanual.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.dravibex.carmanual.R;
import com.dravibex.carmanual.adapter.MallGrouponGridAdapter;
import com.dravibex.carmanual.adapter.MallGrouponListAdapter;
import com.dravibex.carmanual.entity.MallGrounponEntity;
import com.dravibex.carmanual.entity.MallGrouponPageEntity;
import com.dravibex.carmanual.https.CarApi;
import com.dravibex.carmanual.ui.base.BaseActivity;
import com.dravibex.pulltorefresh.PullToRefreshBase;
import com.dravibex.pulltorefresh.PullToRefreshGridView;
import com.dravibex.pulltorefresh.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_groupon_list)
public class GrouponListActivity extends BaseActivity {

    @ViewById(R.id.netWorkError)
    View netWorkErrorView;
    @ViewById(R.id.loadingBar)
    View loadingBar;
    @ViewById(R.id.gridView)
    PullToRefreshGridView gridView;
    @ViewById(R.id.listView)
    PullToRefreshListView listView;
    @ViewById(R.id.changeButton)
    ImageView changeButton;

    /**
     * Both adapters wrap the same mallGrounponEntities list, so one change to that list reaches
     * both views once each adapter is notified.
     */
    MallGrouponGridAdapter mallGrouponGridAdapter;
    MallGrouponListAdapter mallGrouponListAdapter;

    /**
     * Page of the latest request. At 1 the list is replaced, above 1 items are appended, and
     * receiveError steps it back after a later page fails.
     */
    int page = 1;
    /**
     * changeButton flips this, and receiveData reads it after each load to choose which view stays
     * visible.
     */
    int theme = 0;//0 grid 1 list

    List<MallGrounponEntity> mallGrounponEntities = new ArrayList<MallGrounponEntity>();

    @AfterViews
    public void afterView() {
        mallGrouponGridAdapter = new MallGrouponGridAdapter(this, mallGrounponEntities);
        mallGrouponListAdapter = new MallGrouponListAdapter(this, mallGrounponEntities);
        listView.setAdapter(mallGrouponListAdapter);
        gridView.setAdapter(mallGrouponGridAdapter);
        // The grid and list listeners are identical and share page, so pulling on whichever view
        // is showing drives the same paging.
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>(){
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                page=1;
                getPage();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                page++;
                getPage();
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page=1;
                getPage();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page++;
                getPage();
            }
        });

        // The first load shows the progress bar. receiveData hides it, while receiveError leaves
        // it as it is.
        netWorkErrorView.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);
        getPage();
    }


    public void getPage(){
        // The body is parsed with Gson. A body that fails to parse, or an exception thrown in
        // receiveData, goes to receiveError just as an HTTP failure does.
        CarApi.getGroupon(page, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String responseString) {
                Gson gson = new Gson();
                MallGrouponPageEntity mallGrouponPageEntity;
                try {
                    mallGrouponPageEntity = gson.fromJson(responseString, MallGrouponPageEntity.class);
                    receiveData(mallGrouponPageEntity);
                } catch (Exception e) {
                    receiveError();
                    return;
                }
            }
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                receiveError();
                return;
            }
        });
    }
    /**
     * Applies one page of results. For example, page 1 returning 20 items replaces the list with
     * those 20, and page 2 returning 12 makes it 32. Page 3 returning none leaves 32 and shows the
     * load-complete toast. Any exception inside, including one from a null item list, ends in
     * receiveError.
     */
    public void receiveData(MallGrouponPageEntity mallGrouponPageEntity){
        try {
            if(mallGrouponPageEntity != null){
                List<MallGrounponEntity> tempMallGrouponEntity = mallGrouponPageEntity.getItems();
                // Clearing only on page 1 is what makes pull-down a full refresh and pull-up an
                // append.
                if(page == 1){
                    mallGrounponEntities.clear();
                }
                if(page > 1 && tempMallGrouponEntity.size() == 0){
                    Toast.makeText(this,getString(R.string.common_load_complete),Toast.LENGTH_SHORT).show();
                }else{
                    mallGrounponEntities.addAll(tempMallGrouponEntity);
                    mallGrouponGridAdapter.notifyDataSetChanged();
                    mallGrouponListAdapter.notifyDataSetChanged();
                    listView.requestLayout();
                    gridView.requestLayout();
                }
                // The current theme is applied again so that only one of the two views shows after
                // a load.
                if(theme == 0){
                    gridView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }else{
                    listView.setVisibility(View.VISIBLE);
                    gridView.setVisibility(View.GONE);
                }
                loadingBar.setVisibility(View.GONE);
                netWorkErrorView.setVisibility(View.GONE);
                // Both views are told the refresh has ended, since either of them may have started
                // it.
                gridView.onRefreshComplete();
                listView.onRefreshComplete();
            } else {
                receiveError();
            }
        } catch (Exception e) {
            receiveError();
        }
    }
    /**
     * This shows the error view and ends both refreshes. loadingBar and the current items are left
     * as they are. A later page that failed is taken back, so the next pull-up asks for it again.
     */
    public void receiveError() {
        if(page > 1){
            page--;
        }
        netWorkErrorView.setVisibility(View.VISIBLE);
        gridView.onRefreshComplete();
        listView.onRefreshComplete();
    }
    @Click(R.id.changeButton)
    public void changeButton() {
        // theme is updated together with the views so that the next receiveData keeps the chosen
        // mode.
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
    @ItemClick(R.id.gridView)
    public void itemClick(int position) {
        // Grid positions index the item list directly.
        MallGrounponEntity mallGrounponEntity = mallGrounponEntities.get(position);
        Intent intent = new Intent(this,GrouponWebActivity_.class);
        // The entity goes in the groupon extra, which GrouponWebActivity reads through its @Extra
        // field.
        intent.putExtra("groupon",mallGrounponEntity);
        startActivity(intent);
    }
    @ItemClick(R.id.listView)
    public void listItemClick(int position) {
        // List positions are taken as one ahead of the item list, so position 1 opens item 0.
        // Position 0 is left as 0 and also opens item 0.
        if(position > 0){
            position = position - 1;
        }
        MallGrounponEntity mallGrounponEntity = mallGrounponEntities.get(position);
        Intent intent = new Intent(this,GrouponWebActivity_.class);
        intent.putExtra("groupon",mallGrounponEntity);
        startActivity(intent);
    }
    @Click(R.id.topButton)
    public void topButton() {
        // Builds fresh adapters over the same item list and attaches them to both views. The data
        // is not reloaded, and each view is shown again from its first item.
        mallGrouponGridAdapter = new MallGrouponGridAdapter(this, mallGrounponEntities);
        mallGrouponListAdapter = new MallGrouponListAdapter(this, mallGrounponEntities);
        listView.setAdapter(mallGrouponListAdapter);
        gridView.setAdapter(mallGrouponGridAdapter);
    }
    @Click(R.id.backButton)
    public void backButton() {
        finish();
    }

    /**
     * With no id given, AndroidAnnotations binds this to the view whose id matches the method
     * name. A retry always restarts from page 1, so the list is replaced rather than appended to.
     */
    @Click
    public void netErrorButton() {
        netWorkErrorView.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);
        page = 1;
        getPage();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // This is paired with the onPause call below, so the analytics session covers the time
        // this screen is in front.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
