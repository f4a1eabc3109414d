/*
 * Decides the first screen at launch from the stored is_init_app flag. In the guide case it stays
 * open and waits on the default EventBus for a GuideStartEvent before moving on to car choice.
 */
package com.dravibex.carmanual.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.dravibex.carmanual.R;
import com.dravibex.carmanual.carlib.PreferenceConfig;
import com.dravibex.carmanual.entity.GuideStartEvent;
import com.dravibex.carmanual.ui.base.BaseFragmentActivity;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.EActivity;

/**
 * The launcher. Until a first car has been chosen (is_init_app is not 1) it shows GuideStartFragment, whose start
 * button opens ChoseCarActivity; after that it opens MainActivity at once.
 */
@EActivity
public class GuideActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the exact value 1 skips the guide; any other stored value shows it.
        if (PreferenceConfig.getInt("is_init_app") == 1) {
            startActivity(new Intent(this, MainActivity_.class));
            // Finishing here means Back from MainActivity does not return to this screen.
            finish();
        } else {
            setContentView(R.layout.activity_guide);
            // Registers only in the guide branch, since only then is a GuideStartEvent awaited.
            EventBus.getDefault().register(this);
        }
    }

    /**
     * EventBus calls this for each posted GuideStartEvent by its onEvent name. The guide closes so
     * that Back from car choice does not come back to it.
     */
    public void onEvent(GuideStartEvent event) {
        startActivity(new Intent(this, ChoseCarActivity_.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This check is needed because the MainActivity branch finishes without ever registering.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
