/*
 * Lists the styles of the series carried by the latest ChoseSeriesEvent. The handler empties the
 * cached list, and getStyles requests styles for that series id through CarApi and parses the
 * reply with Gson. EventBus registration happens in afterViews and ends in onDestroy.
 * choseCarSeriesEntity is shared with the reply handler so that replies for an older series are
 * dropped. Tapping a style posts a ChoseStylesEvent.
 */
package com.dravibex.carmanual.ui.fragment;

import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;
import com.dravibex.carmanual.R;
import com.dravibex.carmanual.adapter.ChoseCarPageStyleAdapter;
import com.dravibex.carmanual.entity.ChoseCarSeriesEntity;
import com.dravibex.carmanual.entity.ChoseCarStyleEntity;
import com.dravibex.carmanual.event.chosecarpage.ChoseSeriesEvent;
import com.dravibex.carmanual.event.chosecarpage.ChoseStylesEvent;
import com.dravibex.carmanual.https.CarApi;
import com.dravibex.carmanual.ui.base.BaseFragment;
import com.dravibex.carmanual.ui.view.StyleIndexableListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.IgnoreWhen;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EFragment(R.layout.fragment_chose_car_styles)
public class ChoseFragmentStyles extends BaseFragment {
    @ViewById(R.id.stylesList)
    StyleIndexableListView listView;
    @ViewById(R.id.loadingBar)
    View loadingBar;
    @ViewById(R.id.netWorkError)
    View netWorkErrorView;
    /**
     * Set only by onEvent. getStyles reads its id whenever stylesEntities is empty, so a fetch
     * needs a ChoseSeriesEvent to have arrived first.
     */
    ChoseCarSeriesEntity choseCarSeriesEntity;
    /**
     * Holds the current series' styles and is the cache that getStyles checks.
     */
    List<ChoseCarStyleEntity> stylesEntities = new ArrayList<ChoseCarStyleEntity>();
    ChoseCarPageStyleAdapter choseCarPageStyleAdapter;


    @AfterViews
    public void afterViews() {
        listView.setFastScrollEnabled(true);
        // Guards against a second registration when afterViews runs again for a recreated view.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    /**
     * Clearing the list before getStyles forces a fetch for the new series instead of reusing the
     * previous series' styles.
     */
    public void onEvent(ChoseSeriesEvent event) {
        choseCarSeriesEntity = event.getChoseCarSeriesEntity();
        this.stylesEntities.clear();
        getStyles();
    }


    public void getStyles() {
        netWorkErrorView.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);
        // A non-empty list skips the request and goes straight to receiveData, which rebuilds the
        // adapter from the styles already held.
        if (stylesEntities.size() == 0) {
            // The series this request is for, compared with the field when the reply arrives.
            final ChoseCarSeriesEntity series = choseCarSeriesEntity;
            CarApi.getStyles(choseCarSeriesEntity.getId(), new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    // A late reply for a series chosen before the current one is dropped.
                    if (series != choseCarSeriesEntity) {
                        return;
                    }
                    Gson gson = new Gson();
                    try {
                        // receiveData replaces the field. Parse or request failures, and the null
                        // Gson returns for an empty body, only show the error view, and the
                        // loading bar stays visible.
                        List<ChoseCarStyleEntity> entities = gson.fromJson(s, new TypeToken<List<ChoseCarStyleEntity>>() {
                        }.getType());
                        if (entities == null) {
                            receiveError();
                        } else {
                            receiveData(entities);
                        }
                    } catch (Exception e) {
                        receiveError();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    receiveError();
                }
            });
        } else {
            receiveData(stylesEntities);
        }

    }

    /**
     * Shows only the error view; the call is skipped after the view is destroyed, so a late reply
     * can't reach released views.
     */
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    public void receiveError() {
        netWorkErrorView.setVisibility(View.VISIBLE);
    }

    /**
     * Bound by method name to the view with id netErrorButton; reruns getStyles.
     */
    @Click
    public void netErrorButton() {
        getStyles();
    }

    @ItemClick(R.id.stylesList)
    public void styleClick(int position) {
        // The adapter is built by receiveData, so the rows and their adapter appear together.
        ChoseCarStyleEntity choseCarStyleEntity = (ChoseCarStyleEntity) choseCarPageStyleAdapter.getItem(position);
        ChoseStylesEvent choseStylesEvent = new ChoseStylesEvent(choseCarStyleEntity);
        EventBus.getDefault().post(choseStylesEvent);
    }


    /**
     * Replaces the list and builds a new adapter for it rather than updating the old one, then
     * hides both the loading bar and the error view.
     */
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    public void receiveData(List<ChoseCarStyleEntity> stylesEntities) {
        this.stylesEntities = stylesEntities;
        choseCarPageStyleAdapter = new ChoseCarPageStyleAdapter(getActivity(), stylesEntities);
        listView.setAdapter(choseCarPageStyleAdapter);
        loadingBar.setVisibility(View.GONE);
        netWorkErrorView.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops series events from reaching a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }
}
