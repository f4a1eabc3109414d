/*
 * Opens the car management and favorites screens from two buttons, and reports its time in front
 * to Umeng analytics.
 */
package com.dravibex.carmanual.ui.activity;

import android.content.Intent;

import com.dravibex.carmanual.R;
import com.dravibex.carmanual.ui.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

/**
 * Settings: the way to my cars and to the favourites.
 */
@EActivity(R.layout.activity_setting)
public class SettingActivity extends BaseActivity {

    @Click(R.id.carManageButton)
    public void carManageButton() {
        // Each tap starts a new activity on top of this one, so Back comes back to settings.
        startActivity(new Intent(this, CarManageActivity_.class));
    }

    @Click(R.id.favoriteButton)
    public void favoriteButton() {
        startActivity(new Intent(this, FavoriteActivity_.class));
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
