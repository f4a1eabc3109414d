/*
 * Fetches the brand list through CarApi, parses the response text with Gson and shows it in a
 * fast-scrolling indexed list, switching a loading bar and an error view around each request.
 * brandEntities also serves as a cache: getBrands only goes to the network while it is empty, so
 * the retry button and later calls reuse a loaded list. Tapping a row posts a ChoseBrandEvent on
 * the default EventBus, which ChoseFragmentSeries handles to load that brand's series.
 */
package com.dravibex.carmanual.ui.fragment;

import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.TextHttpResponseHandler;
import com.dravibex.carmanual.R;
import com.dravibex.carmanual.adapter.ChoseCarPageBrandAdapter;
import com.dravibex.carmanual.entity.ChoseCarBrandEntity;
import com.dravibex.carmanual.event.chosecarpage.ChoseBrandEvent;
import com.dravibex.carmanual.https.CarApi;
import com.dravibex.carmanual.ui.base.BaseFragment;
import com.dravibex.carmanual.ui.view.IndexableListView;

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

@EFragment(R.layout.fragment_chose_car_brand)
public class ChoseFragmentBrand extends BaseFragment {

    @ViewById(R.id.brandList)
    IndexableListView listView;
    @ViewById(R.id.loadingBar)
    View loadingBar;
    @ViewById(R.id.netWorkError)
    View netWorkErrorView;
    ChoseCarPageBrandAdapter choseCarPageBrandAdapter;
    /**
     * Starts empty so the first getBrands call fetches; after a successful load it holds the
     * parsed list.
     */
    List<ChoseCarBrandEntity> brandEntities = new ArrayList<ChoseCarBrandEntity>();

    @AfterViews
    public void afterViews() {
        listView.setFastScrollEnabled(true);
        getBrands();
    }


    /**
     * Puts the view into the loading state first, then either requests the brands or, when
     * brandEntities is non-empty, passes the cached list straight to receiveData.
     */
    public void getBrands() {
        netWorkErrorView.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);
        // if the data is already loaded, then use the cache
        if (brandEntities.size() == 0) {
            CarApi.getBrands(new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, String s) {

                    Gson gson = new Gson();
                    try {
                        // receiveData replaces the field rather than merging into it. Gson returns
                        // null for an empty body, and that, like any parse exception, shows the
                        // error view and keeps the empty field, so retry fetches again.
                        List<ChoseCarBrandEntity> entities = gson.fromJson(s, new TypeToken<List<ChoseCarBrandEntity>>() {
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
            // Cached path: receiveData assigns the same list back to the field, builds a fresh
            // adapter and hides the loading bar at once.
            receiveData(brandEntities);
        }

    }

    /**
     * Only shows the error view and leaves the loading bar visible. The call is skipped once the
     * fragment's view is destroyed, so a late network reply can't reach released views.
     */
    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    public void receiveError() {
        netWorkErrorView.setVisibility(View.VISIBLE);
    }

    /**
     * Bound by method name to the view whose id is netErrorButton, and reruns the whole
     * fetch-or-reuse path.
     */
    @Click
    public void netErrorButton() {
        getBrands();
    }

    @ItemClick(R.id.brandList)
    public void brandClick(int position) {
        // choseCarPageBrandAdapter is set by receiveData, so rows exist only after it has run.
        ChoseCarBrandEntity choseCarBrandEntity = (ChoseCarBrandEntity) choseCarPageBrandAdapter.getItem(position);
        ChoseBrandEvent choseBrandEvent = new ChoseBrandEvent(choseCarBrandEntity);
        EventBus.getDefault().post(choseBrandEvent);

    }


    @IgnoreWhen(IgnoreWhen.State.VIEW_DESTROYED)
    public void receiveData(List<ChoseCarBrandEntity> brandEntities) {
        this.brandEntities = brandEntities;
        choseCarPageBrandAdapter = new ChoseCarPageBrandAdapter(getActivity(), brandEntities);
        listView.setAdapter(choseCarPageBrandAdapter);
        loadingBar.setVisibility(View.GONE);
        netWorkErrorView.setVisibility(View.GONE);
    }
}
