/*
 * Lists the series of the brand carried by the latest ChoseBrandEvent. The event handler shows the
 * brand's logo and name, empties the cached list and fetches series for the brand id through
 * CarApi. The fragment subscribes to the default EventBus in afterViews and unsubscribes in
 * onDestroy. choseCarBrandEntity holds the current brand, and each reply is checked against it so
 * that stale replies are discarded. Tapping a series posts a ChoseSeriesEvent, which
 * ChoseFragmentStyles handles.
 */
package com.dravibex.carmanual.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;
import com.dravibex.carmanual.R;
import com.dravibex.carmanual.adapter.ChoseCarPageSeriesAdapter;
import com.dravibex.carmanual.entity.ChoseCarBrandEntity;
import com.dravibex.carmanual.entity.ChoseCarSeriesEntity;
import com.dravibex.carmanual.event.chosecarpage.ChoseBrandEvent;
import com.dravibex.carmanual.event.chosecarpage.ChoseSeriesEvent;
import com.dravibex.carmanual.https.CarApi;
import com.dravibex.carmanual.ui.base.BaseFragment;
import com.dravibex.carmanual.ui.view.IndexableListView;
import com.nostra13.universalimageloader.core.ImageLoader;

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

@EFragment(R.layout.fragment_chose_car_series)
public class ChoseFragmentSeries extends BaseFragment {
    @ViewById(R.id.seriesList)
    IndexableListView listView;
    @ViewById(R.id.loadingBar)
    View loadingBar;
    @ViewById(R.id.netWorkError)
    View netWorkErrorView;
    @ViewById(R.id.brandLogo)
    ImageView brandLogoImageView;
    @ViewById(R.id.brandName)
    TextView brandNameTextView;
    /**
     * Cache for the current brand's series; getSeries reuses a non-empty list instead of fetching
     * it again.
     */
    List<ChoseCarSeriesEntity> seriesEntities = new ArrayList<ChoseCarSeriesEntity>();
    ChoseCarPageSeriesAdapter choseCarPageSeriesAdapter;

    /**
     * Null until the first ChoseBrandEvent arrives.
     */
    ChoseCarBrandEntity choseCarBrandEntity;

    @AfterViews
    public void afterViews() {
        listView.setFastScrollEnabled(false);
        // afterViews can run again when the view is recreated, and EventBus refuses to register
        // the same subscriber twice, so the check comes first.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

    }

    /**
     * Called by EventBus when ChoseFragmentBrand's brandClick posts the event. It writes to the
     * views, which already exist because registration only happens in afterViews.
     */
    public void onEvent(ChoseBrandEvent event) {
        choseCarBrandEntity = event.getChoseCarBrandEntity();

        // options is built in BaseFragment.onCreate.
        ImageLoader.getInstance().displayImage(choseCarBrandEntity.getImage(), brandLogoImageView, options);
        brandNameTextView.setText(choseCarBrandEntity.getName());
        // Clearing forces getSeries to fetch. Without it, a new brand would show the previous
        // brand's cached series.
        this.seriesEntities.clear();
        getSeries();
    }

    /**
     * Shows the loading state, then fetches when the cache is empty and a brand is set. With no
     * brand yet, for example on a retry before any event, the empty list goes to receiveData,
     * which shows an empty list and hides the loading bar.
     */
    public void getSeries() {
        netWorkErrorView.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);

        if (seriesEntities.size() == 0 && choseCarBrandEntity != null) {
            // Captured so the reply can be compared with whichever brand is current when it
            // arrives.
            final ChoseCarBrandEntity brand = choseCarBrandEntity;
            CarApi.getSeries(choseCarBrandEntity.getId(), new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    // A late reply for a brand chosen before the current one is dropped.
                    if (brand != choseCarBrandEntity) {
                        return;
                    }
                    Gson gson = new Gson();
                    try {
                        // receiveData replaces the field. A parse failure goes to the catch and
                        // leaves the previous list.
                        List<ChoseCarSeriesEntity> entities = gson.fromJson(s, new TypeToken<List<ChoseCarSeriesEntity>>() {
                        }.getType());
                        receiveData(entities);
                    } catch (Exception e) {
                        // problem parsing json catch exception
                        receiveError();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    // request failed
                    receiveError();

                }
            });
        } else {
            receiveData(seriesEntities);
        }

    }

    /**
     * Shows only the error view; the call is skipped after the view is destroyed.
     */
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    public void receiveError() {
        netWorkErrorView.setVisibility(View.VISIBLE);
    }

    @Click
    public void netErrorButton() {
        getSeries();
    }

    @ItemClick(R.id.seriesList)
    public void seriesClick(int position) {
        // The adapter exists only after receiveData has accepted a list.
        ChoseCarSeriesEntity choseCarSeriesEntity = (ChoseCarSeriesEntity) choseCarPageSeriesAdapter.getItem(position);
        ChoseSeriesEvent choseSeriesEvent = new ChoseSeriesEvent(choseCarSeriesEntity);
        EventBus.getDefault().post(choseSeriesEvent);
    }


    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    public void receiveData(List<ChoseCarSeriesEntity> seriesEntities) {
        // A null list, which Gson yields for an empty body, is handled as an error, and the
        // previous list stays shown.
        if (seriesEntities != null) {
            this.seriesEntities = seriesEntities;
            choseCarPageSeriesAdapter = new ChoseCarPageSeriesAdapter(getActivity(), seriesEntities);
            listView.setAdapter(choseCarPageSeriesAdapter);
            loadingBar.setVisibility(View.GONE);
            netWorkErrorView.setVisibility(View.GONE);
        } else {
            receiveError();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops further brand events from reaching a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }
}
