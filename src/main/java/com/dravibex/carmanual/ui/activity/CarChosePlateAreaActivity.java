/*
 * Shows a grid of plate areas built from two string arrays. Tapping an item sends its text back to
 * whichever screen listens for a ChoseAreaEvent, then closes this one.
 */
package com.dravibex.carmanual.ui.activity;

import android.widget.GridView;

import com.dravibex.carmanual.R;
import com.dravibex.carmanual.adapter.CarPlatePateAdapter;
import com.dravibex.carmanual.event.managepage.ChoseAreaEvent;
import com.dravibex.carmanual.ui.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_car_chose_plate)
public class CarChosePlateAreaActivity extends BaseActivity {

    @ViewById(R.id.gridView)
    GridView gridView;

    List<String> areas;
    List<String> subAreas;

    @AfterViews
    public void afterViews() {
        // Both arrays are handed to the adapter together, so the adapter decides how area and
        // sub-area line up.
        areas = Arrays.asList(getResources().getStringArray(R.array.area_items));
        subAreas = Arrays.asList(getResources().getStringArray(R.array.area_sub_items));
        CarPlatePateAdapter carPlatePateAdapter = new CarPlatePateAdapter(areas,subAreas, this);
        gridView.setAdapter(carPlatePateAdapter);
    }

    @Click(R.id.backButton)
    public void backButton() {
        this.finish();
    }

    @ItemClick(R.id.gridView)
    public void itemClick(int position) {
        // The item's text, turned into a string by String.valueOf, is posted on the bus instead of
        // returned as an activity result. Any registered listener therefore receives it before
        // this screen finishes.
        String area = String.valueOf(gridView.getAdapter().getItem(position));
        EventBus.getDefault().post(new ChoseAreaEvent(area));
        finish();
    }

    /**
     * Analytics session tracking, paired with onPause below.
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
