/*
 * Pages through groupons saved in the local database, 20 rows at a time with the highest Id first,
 * and shows them in a pull-to-refresh list. loadPage queries on a background thread and passes the
 * rows to receiveData or noMore on the UI thread; page decides whether a load replaces the list or
 * appends to it. groupons keeps the database rows and mallGrounponEntities the adapter's copies,
 * in the same order, so one position indexes both. A long press opens a delete dialog, and a
 * DeleteGrouponEvent removes that row from the database and from both lists.
 */
package com.dravibex.carmanual.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dravibex.carmanual.R;
import com.dravibex.carmanual.adapter.MallGrouponListAdapter;
import com.dravibex.carmanual.carlib.CarApplication;
import com.dravibex.carmanual.db.manual.DaoSession;
import com.dravibex.carmanual.db.manual.Groupon;
import com.dravibex.carmanual.db.manual.GrouponDao;
import com.dravibex.carmanual.entity.MallGrounponEntity;
import com.dravibex.carmanual.event.favoritepage.DeleteGrouponEvent;
import com.dravibex.carmanual.ui.activity.GrouponWebActivity_;
import com.dravibex.carmanual.ui.base.BaseFragment;
import com.dravibex.carmanual.ui.view.DialogDeleteGroupon;
import com.dravibex.pulltorefresh.PullToRefreshBase;
import com.dravibex.pulltorefresh.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_favorite_groupon)
public class FavoriteFragmentGroupOn extends BaseFragment {
    @ViewById(R.id.listView)
    PullToRefreshListView listView;
    @ViewById(R.id.loadingBar)
    View loadingBar;
    @ViewById(R.id.netWorkError)
    View netWorkErrorView;
    public boolean isEnd = false;
    /**
     * The adapter's backing list, changed in place so that the adapter built once in afterViews
     * sees each change after notifyDataSetChanged.
     */
    List<MallGrounponEntity> mallGrounponEntities = new ArrayList<MallGrounponEntity>();
    List<Groupon> groupons = new ArrayList<Groupon>();
    MallGrouponListAdapter mallGrouponListAdapter;
    /**
     * 0 means reload from the start; any other value means append after the rows already held.
     */
    int page = 0;

    @AfterViews
    public void afterViews() {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        mallGrouponListAdapter = new MallGrouponListAdapter(getActivity(), mallGrounponEntities);
        listView.setAdapter(mallGrouponListAdapter);
        listView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                itemLongClick(position);
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 0;
                loadPage();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // loadPage only checks whether page is above zero; the offset comes from
                // groupons.size().
                page++;
                loadPage();
            }
        });
        netWorkErrorView.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);
        loadPage();
    }

    @Background
    public void loadPage() {
        DaoSession daoSession = CarApplication.getDaoSession(CarApplication.mContext);
        GrouponDao grouponDao = daoSession.getGrouponDao();
        // Example: with 40 rows held and page 2, the query skips 40 rows and returns the next 20
        // in descending Id order; with page 0 it starts at row 0.
        List<Groupon> results = grouponDao.queryBuilder().offset(page == 0 ? 0 : groupons.size()).limit(20).orderDesc(GrouponDao.Properties.Id).list();
        // An empty result while appending ends the refresh without touching the lists. An empty
        // result on page 0 goes to receiveData, which clears the list.
        if (results.size() == 0 && page > 0) {
            noMore();
        } else {
            receiveData(results);
        }
    }

    @UiThread
    public void receiveData(List<Groupon> results) {
        // A page-0 load replaces both lists so that a reload does not duplicate rows.
        if (page == 0) {
            mallGrounponEntities.clear();
            groupons.clear();
        }
        groupons.addAll(results);
        for (Groupon groupon : results) {
            MallGrounponEntity mallGrounponEntity = new MallGrounponEntity();
            mallGrounponEntity.setImage(groupon.getImage());
            mallGrounponEntity.setPrice(groupon.getPrice());
            mallGrounponEntity.setOriginal_price(groupon.getOriginal_price());
            mallGrounponEntity.setDiscount(groupon.getDiscount());
            mallGrounponEntity.setFree_ship(groupon.getFree_ship());
            mallGrounponEntity.setHot(groupon.getHot());
            // The entity's id takes the groupon's gid, not the database key; the key stays in
            // groupons for deletion.
            mallGrounponEntity.setId(groupon.getGid());
            mallGrounponEntity.setSource(groupon.getSource());
            mallGrounponEntity.setTitle(groupon.getTitle());
            mallGrounponEntity.setUrl(groupon.getUrl());
            mallGrounponEntities.add(mallGrounponEntity);
        }
        mallGrouponListAdapter.notifyDataSetChanged();
        listView.setVisibility(View.VISIBLE);
        listView.requestLayout();
        loadingBar.setVisibility(View.GONE);
        netWorkErrorView.setVisibility(View.GONE);
        // Ends the pull-to-refresh indicator for either pull direction.
        listView.onRefreshComplete();
    }

    @UiThread
    public void noMore() {
        listView.onRefreshComplete();
        loadingBar.setVisibility(View.GONE);
        netWorkErrorView.setVisibility(View.GONE);
    }

    /**
     * The event's position indexes both parallel lists directly. The row is deleted by its
     * database key, and then both lists drop the same index.
     */
    public void onEvent(DeleteGrouponEvent event) {
        int position = event.getPosition();
        DaoSession daoSession = CarApplication.getDaoSession(CarApplication.mContext);
        GrouponDao grouponDao = daoSession.getGrouponDao();
        grouponDao.deleteByKey(groupons.get(position).getId());
        groupons.remove(position);
        mallGrounponEntities.remove(position);
        mallGrouponListAdapter.notifyDataSetChanged();
        listView.requestLayout();
    }

    public void itemLongClick(int position) {
        // The dialog gets the position minus one, the same shift itemClick applies, so list row 1
        // maps to data index 0.
        DialogDeleteGroupon dialogDeleteGroupon = new DialogDeleteGroupon(getActivity(), position - 1);
        dialogDeleteGroupon.show();
    }

    @ItemClick(R.id.listView)
    public void itemClick(int position) {
        MallGrounponEntity mallGrounponEntity = mallGrounponEntities.get(position - 1);
        Intent intent = new Intent(getActivity(), GrouponWebActivity_.class);
        intent.putExtra("groupon", mallGrounponEntity);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the first page each time the fragment resumes, so the list shows the
        // database's current rows.
        page = 0;
        loadPage();
    }
}
