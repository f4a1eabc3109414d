/*
 * Lists the user's cars and reloads them on every resume. A logged-in user, meaning uid > 0, gets
 * the list from the server, which Gson parses into a CarManageEntity. A guest, or a server list
 * with no cars, instead sees the single default car stored in preferences. Request or parse
 * failures swap the spinner for an error view whose retry button reloads. The add button caps the
 * list at ten cars and sends guests to log in, and a SetDefaultEvent on the bus closes the screen.
 */
package com.dravibex.carmanual.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.dravibex.carmanual.R;
import com.dravibex.carmanual.adapter.CarManageListAdapter;
import com.dravibex.carmanual.carlib.PreferenceConfig;
import com.dravibex.carmanual.entity.CarManageEntity;
import com.dravibex.carmanual.entity.UserCarEntity;
import com.dravibex.carmanual.entity.UserInfoEntity;
import com.dravibex.carmanual.event.managepage.SetDefaultEvent;
import com.dravibex.carmanual.https.CarApi;
import com.dravibex.carmanual.ui.base.BaseActivity;
import com.dravibex.carmanual.ui.view.Expandable.ExpandableLayoutListView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_car_manage)
public class CarManageActivity extends BaseActivity {

    @ViewById(R.id.listView)
    ExpandableLayoutListView listView;
    /**
     * Backing list shared with the adapter. It is changed in place, so notifyDataSetChanged shows
     * the new contents.
     */
    List<UserCarEntity> carEntities = new ArrayList<>();
    CarManageListAdapter carManageListAdapter;

    @ViewById(R.id.loadingBar)
    View loadingBar;
    @ViewById(R.id.netWorkError)
    View netWorkErrorView;

    @AfterViews
    public void afterViews() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        carManageListAdapter = new CarManageListAdapter(this, carEntities);
        listView.setAdapter(carManageListAdapter);
    }

    @Click(R.id.backButton)
    public void backButton() {
        this.finish();
    }

    /**
     * Reloading on each resume refreshes the list after returning from the add screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        getCars();
    }

    /**
     * get cars
     */
    @Click(R.id.netErrorButton)
    public void netErrorButton() {
        getCars();
    }

    /**
     * The spinner is shown and the error view hidden before either path runs. The local path hides
     * the spinner again right away.
     */
    public void getCars() {
        loadingBar.setVisibility(View.VISIBLE);
        netWorkErrorView.setVisibility(View.GONE);
        UserInfoEntity userInfoEntity = PreferenceConfig.getUserInfo();
        if (userInfoEntity.getUid() > 0) {
            getCarList();
        } else {
            getLocal();
        }
    }

    public void getCarList() {
        CarApi.car_list(new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // A malformed body makes fromJson throw, and that is reported through the same
                // error view as a failed request.
                Gson gson = new Gson();
                try {
                    CarManageEntity carManageEntity = gson.fromJson(responseString, CarManageEntity.class);
                    receiveData(carManageEntity);
                } catch (Exception e) {
                    receiveError();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                receiveError();
            }
        });
    }

    public void receiveData(CarManageEntity carManageEntity) {
        try {
            if (carManageEntity != null) {
                List<UserCarEntity> tempUserCarEntities = carManageEntity.getCars();
                // A null cars list throws here and is caught below as an error. An empty list
                // falls back to the local default car instead of clearing the view.
                if (tempUserCarEntities.size() > 0) {
                    carEntities.clear();
                    carEntities.addAll(tempUserCarEntities);
                } else {
                    getLocal();
                }
                // The adapter is rebuilt over the same list object, then both status views are
                // hidden.
                carManageListAdapter = new CarManageListAdapter(this, carEntities);
                listView.setAdapter(carManageListAdapter);
                loadingBar.setVisibility(View.GONE);
                netWorkErrorView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            receiveError();
        }
    }

    @Click(R.id.addCarButton)
    public void addCarButton() {
        // The check is on the list now shown: with 10 cars the toast appears, while with 9 the add
        // flow starts.
        if (carEntities.size() >= 10) {
            Toast.makeText(this, getString(R.string.car_manage_page_add_full), Toast.LENGTH_SHORT).show();
        } else {
            if (PreferenceConfig.getUserInfo().getUid() > 0) {
                Intent intent = new Intent(this, CarAddActivity_.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, LoginActivity_.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Hides the spinner and shows the error view, whose retry button calls getCars again.
     */
    public void receiveError() {
        try {
            loadingBar.setVisibility(View.GONE);
            netWorkErrorView.setVisibility(View.VISIBLE);
        } catch (Exception e) {

        }
    }

    /**
     * Replaces the list with exactly one entry, the default car saved in preferences
     * (CarAddActivity saves it there), then hides the spinner and the error view.
     */
    public void getLocal() {
        UserCarEntity userCarEntity = PreferenceConfig.getDefaultCar();
        carEntities.clear();
        carEntities.add(userCarEntity);
        carManageListAdapter.notifyDataSetChanged();
        listView.requestLayout();
        netWorkErrorView.setVisibility(View.GONE);
        loadingBar.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any SetDefaultEvent posted on the bus closes this screen.
     */
    public void onEvent(SetDefaultEvent event) {
        this.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
