/*
 * Runs a three-step car picker (brand, then series, then style) as pages of a ChosePager, moving
 * forward on EventBus events posted by the page fragments. Each event stores the chosen entity and
 * advances the pager one step. Choosing a style opens a date picker, and its ChoseCarEvent builds
 * a UserCarEntity from all three stored choices and saves it as the default car. The
 * "first_chose_car" preference decides whether a back button is offered on the first step and
 * whether finishing opens MainActivity_. currentItem records the step so the back button walks
 * back one page at a time.
 */
package com.dravibex.carmanual.ui.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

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
import com.dravibex.carmanual.ui.base.BaseFragmentActivity;
import com.dravibex.carmanual.ui.fragment.ChoseFragmentBrand_;
import com.dravibex.carmanual.ui.fragment.ChoseFragmentSeries_;
import com.dravibex.carmanual.ui.fragment.ChoseFragmentStyles_;
import com.dravibex.carmanual.ui.view.ChoseCarDatePickerDialog;
import com.dravibex.carmanual.ui.view.ChosePager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_chose_car)
public class ChoseCarActivity extends BaseFragmentActivity {

    @ViewById(R.id.pager)
    ChosePager viewPager;
    @ViewById(R.id.backButton)
    View backButton;

    @ViewById(R.id.brandBtton)
    View brandButton;
    @ViewById(R.id.seriesButton)
    View seriesButton;
    @ViewById(R.id.stylesButton)
    View stylesButton;

    /**
     * Filled in brand, series, style order by the events. ChoseCarEvent reads all three, so it
     * depends on the earlier steps having run.
     */
    ChoseCarBrandEntity choseCarBrandEntity;
    ChoseCarSeriesEntity choseCarSeriesEntity;
    ChoseCarStyleEntity choseCarStyleEntity;

    /**
     * Current step: 0 brand, 1 series, 2 style. backButton reads it.
     */
    int currentItem = 0;

    @AfterViews
    public void afterViews() {
        // Back is offered on the first step only once a car has been chosen before.
        if (PreferenceConfig.getInt("first_chose_car") != 0) {
            backButton.setVisibility(View.VISIBLE);
        }
        // greenrobot EventBus rejects registering the same subscriber twice, hence the check.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        // List order must match the pager indices 0, 1 and 2 used by the show methods.
        List<Fragment> fragments = new ArrayList<Fragment>(3);
        fragments.add(new ChoseFragmentBrand_());
        fragments.add(new ChoseFragmentSeries_());
        fragments.add(new ChoseFragmentStyles_());
        ChoseCarPageAdapter choseCarPageAdapter = new ChoseCarPageAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(choseCarPageAdapter);
        showBrand();
    }

    /**
     * EventBus dispatches to these public onEvent methods by the type of their argument.
     */
    public void onEvent(ChoseBrandEvent event){
        choseCarBrandEntity = event.getChoseCarBrandEntity();
        showSeries();
    }

    public void onEvent(ChoseSeriesEvent event){
        choseCarSeriesEntity = event.getChoseCarSeriesEntity();
        showStyles();
    }

    public void onEvent(ChoseStylesEvent event){
        choseCarStyleEntity = event.getChoseCarStyleEntity();
        // The date picker opens at the style's model year, on January 1.
        int year = choseCarStyleEntity.getYear();
        int month = 1;
        int day = 1;
        new ChoseCarDatePickerDialog(this,year,month,day).show();
    }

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
        // On the very first pick, both flags are set and MainActivity_ is opened before finishing.
        // Otherwise this screen just closes back to its caller.
        if (PreferenceConfig.getInt("first_chose_car") == 0) {
            PreferenceConfig.setInt("first_chose_car", 1);
            PreferenceConfig.setInt("is_init_app", 1);
            Intent intent = new Intent(this, MainActivity_.class);
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }


    public void showBrand(){
        currentItem = 0;
        if(PreferenceConfig.getInt("first_chose_car")!= 0){
            backButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.GONE);
        }
        // Pressed marks the current step and selected marks completed steps. For example, on the
        // series step brand is selected and series is pressed.
        brandButton.setSelected(false);
        brandButton.setPressed(true);
        seriesButton.setSelected(false);
        seriesButton.setPressed(false);
        stylesButton.setSelected(false);
        stylesButton.setPressed(false);
        // The second argument makes the page change animate.
        viewPager.setCurrentItem(0, true);
    }

    public void showSeries(){
        currentItem = 1;
        backButton.setVisibility(View.VISIBLE);
        brandButton.setPressed(false);
        brandButton.setSelected(true);
        seriesButton.setPressed(true);
        seriesButton.setSelected(false);
        stylesButton.setPressed(false);
        stylesButton.setSelected(false);
        viewPager.setCurrentItem(1,true);
    }

    public void showStyles(){
        currentItem = 2;
        backButton.setVisibility(View.VISIBLE);
        brandButton.setPressed(false);
        brandButton.setSelected(true);
        seriesButton.setSelected(true);
        seriesButton.setPressed(false);
        stylesButton.setSelected(false);
        stylesButton.setPressed(true);

        viewPager.setCurrentItem(2,true);

    }

    @Click
    public void backButton() {
        // Steps back one page. On the brand page it closes the screen.
        switch (currentItem){
            case 0:
                finish();
                break;
            case 1:
                showBrand();
                break;
            case 2:
                showSeries();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters to match the register in afterViews, and stops any image loads still
        // running.
        EventBus.getDefault().unregister(this);
        ImageLoader.getInstance().stop();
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
