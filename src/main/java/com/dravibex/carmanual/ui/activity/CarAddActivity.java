/*
 * Lets the user add a car by picking a brand, a series and a style in turn on a three-page pager,
 * and then a start date. Each fragment's selection arrives as an EventBus event; the handler
 * stores the choice in a field and moves the pager forward, while currentItem tracks the page so
 * the back button can step backwards. When the date event arrives, the car is built from all
 * stored choices, saved locally as the default car, and sent to the server; either reply closes
 * the screen. Bus registration happens in afterViews and ends in onDestroy.
 */
package com.dravibex.carmanual.ui.activity;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.loopj.android.http.TextHttpResponseHandler;
import com.dravibex.carmanual.R;
import com.dravibex.carmanual.adapter.ChoseCarPageAdapter;
import com.dravibex.carmanual.carlib.PreferenceConfig;
import com.dravibex.carmanual.entity.ChoseCarBrandEntity;
import com.dravibex.carmanual.entity.ChoseCarSeriesEntity;
import com.dravibex.carmanual.entity.ChoseCarStyleEntity;
import com.dravibex.carmanual.entity.UserCarEntity;
import com.dravibex.carmanual.event.chosecarpage.ChoseBrandEvent;
import com.dravibex.carmanual.event.chosecarpage.ChoseCarEvent;
import com.dravibex.carmanual.event.chosecarpage.ChoseSeriesEvent;
import com.dravibex.carmanual.event.chosecarpage.ChoseStylesEvent;
import com.dravibex.carmanual.https.CarApi;
import com.dravibex.carmanual.ui.base.BaseFragmentActivity;
import com.dravibex.carmanual.ui.fragment.ChoseFragmentBrand_;
import com.dravibex.carmanual.ui.fragment.ChoseFragmentSeries_;
import com.dravibex.carmanual.ui.fragment.ChoseFragmentStyles_;
import com.dravibex.carmanual.ui.view.ChoseCarDatePickerDialog;
import com.dravibex.carmanual.ui.view.ChosePager;
import com.dravibex.carmanual.ui.view.DialogLoading;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.http.Header;

@EActivity(R.layout.activity_chose_car)
public class CarAddActivity extends BaseFragmentActivity {
    @ViewById(R.id.pager)
    ChosePager viewPager;
    @ViewById(R.id.brandBtton)
    View brandButton;
    @ViewById(R.id.seriesButton)
    View seriesButton;
    @ViewById(R.id.stylesButton)
    View stylesButton;
    @ViewById(R.id.backButton)
    View backButton;
    /**
     * Index of the page now shown: 0 brand, 1 series, 2 styles. backButton() switches on it, so
     * every show method sets it before moving the pager.
     */
    int currentItem = 0;

    /**
     * Choices from the three steps, filled in order by the onEvent handlers and read together when
     * the car is built.
     */
    ChoseCarBrandEntity choseCarBrandEntity;
    ChoseCarSeriesEntity choseCarSeriesEntity;
    ChoseCarStyleEntity choseCarStyleEntity;
    DialogLoading dialogLoading;

    /**
     * Runs once the views are bound. Registering here lets the fragments' selection events reach
     * the onEvent methods, and the isRegistered check keeps it from registering twice. The order
     * of the fragment list fixes the page indexes 0, 1 and 2 that the show methods use.
     */
    @AfterViews
    public void afterViews() {
        dialogLoading = new DialogLoading(this);
        backButton.setVisibility(View.VISIBLE);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new ChoseFragmentBrand_());
        fragments.add(new ChoseFragmentSeries_());
        fragments.add(new ChoseFragmentStyles_());
        ChoseCarPageAdapter choseCarPageAdapter = new ChoseCarPageAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(choseCarPageAdapter);
        showBrand();
    }

    public void onEvent(ChoseBrandEvent event) {
        choseCarBrandEntity = event.getChoseCarBrandEntity();
        showSeries();
    }

    public void onEvent(ChoseSeriesEvent event) {
        choseCarSeriesEntity = event.getChoseCarSeriesEntity();
        showStyles();
    }

    /**
     * Keeps the chosen style and opens a date picker seeded from the style's year. The screen then
     * waits on that dialog until a ChoseCarEvent arrives.
     */
    public void onEvent(ChoseStylesEvent event) {
        choseCarStyleEntity = event.getChoseCarStyleEntity();
        ChoseCarDatePickerDialog dialog = new ChoseCarDatePickerDialog(this, choseCarStyleEntity.getYear(), 1, 1);
        dialog.show();
    }

    /**
     * Builds the car from the event's start date plus the three stored choices. Brand, series and
     * style must all have been picked first, or these getters run on null. The default car is
     * saved before the request is sent, so it stays saved even when the add request fails.
     */
    public void onEvent(ChoseCarEvent event) {
        UserCarEntity userCarEntity = new UserCarEntity();
        userCarEntity.setStarted_at(event.getStarted_at());
        userCarEntity.setStyle_id(choseCarStyleEntity.getId());
        userCarEntity.setStyle_name(choseCarStyleEntity.getName());
        userCarEntity.setBrand_image(choseCarBrandEntity.getImage());
        userCarEntity.setBrand_name(choseCarBrandEntity.getName());
        userCarEntity.setSerie_image(choseCarSeriesEntity.getImage());
        userCarEntity.setSerie_name(choseCarSeriesEntity.getName());
        PreferenceConfig.saveDefaultCar(userCarEntity);
        addCar(userCarEntity);
    }

    /**
     * Shows the loading dialog only if it is not already showing. Both outcomes close it, show a
     * toast and close the screen.
     */
    public void addCar(UserCarEntity userCarEntity) {
        if (dialogLoading != null && dialogLoading.isShowing() == false) {
            dialogLoading.show();
        }
        // Only the style id and the start date go to the server. The names and images end up only
        // in the locally saved default car.
        CarApi.add_car(userCarEntity.getStyle_id(), userCarEntity.getStarted_at(), new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                receiveSuccess();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                receiveError();
            }
        });
    }

    public void closedDialog() {
        if (dialogLoading != null && dialogLoading.isShowing()) {
            dialogLoading.cancel();
        }
    }

    public void receiveSuccess() {
        closedDialog();
        Toast.makeText(this, getString(R.string.car_add_page_add_success), Toast.LENGTH_SHORT).show();
        finish();
    }

    public void receiveError() {
        closedDialog();
        Toast.makeText(this, getString(R.string.car_add_page_add_failed), Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Page 0. Pressed marks the current step and selected marks finished steps, so no step is
     * selected here. The back button is only made visible, never hidden, and only when the stored
     * first_chose_car value is nonzero.
     */
    public void showBrand() {
        currentItem = 0;
        if (PreferenceConfig.getInt("first_chose_car") != 0) {
            backButton.setVisibility(View.VISIBLE);
        }
        brandButton.setSelected(false);
        brandButton.setPressed(true);
        seriesButton.setSelected(false);
        seriesButton.setPressed(false);
        stylesButton.setSelected(false);
        stylesButton.setPressed(false);
        viewPager.setCurrentItem(0, true);
    }

    /**
     * Page 1: brand is marked done and series is marked current.
     */
    public void showSeries() {
        currentItem = 1;
        backButton.setVisibility(View.VISIBLE);
        brandButton.setPressed(false);
        brandButton.setSelected(true);
        seriesButton.setPressed(true);
        seriesButton.setSelected(false);
        stylesButton.setPressed(false);
        stylesButton.setSelected(false);
        viewPager.setCurrentItem(1, true);
    }

    /**
     * Page 2: brand and series are marked done and styles is marked current.
     */
    public void showStyles() {
        currentItem = 2;
        backButton.setVisibility(View.VISIBLE);
        brandButton.setPressed(false);
        brandButton.setSelected(true);
        seriesButton.setSelected(true);
        seriesButton.setPressed(false);
        stylesButton.setSelected(false);
        stylesButton.setPressed(true);
        viewPager.setCurrentItem(2, true);
    }

    /**
     * Steps back one page, or closes the screen from page 0. For example, currentItem 2 leads to
     * showSeries. A value outside 0 to 2 does nothing.
     */
    @Click
    public void backButton() {
        switch (currentItem) {
            case 0:
                finish();
                break;
            case 1:
                showBrand();
                break;
            case 2:
                showSeries();
                break;
        }
    }
    /**
     * Unregistering stops the bus from delivering events to this destroyed activity. The shared
     * image loader's running work is stopped as well.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //退出
        EventBus.getDefault().unregister(this);
        ImageLoader.getInstance().stop();
    }

    /**
     * MobclickAgent onResume and onPause are called as a pair in each activity to track analytics
     * sessions.
     */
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
