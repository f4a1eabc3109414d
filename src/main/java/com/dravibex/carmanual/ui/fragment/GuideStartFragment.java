/*
 * Posts a GuideStartEvent on the default EventBus when the start button is tapped; subscribers
 * decide what follows, and the fragment keeps no state.
 */
package com.dravibex.carmanual.ui.fragment;

import android.support.v4.app.Fragment;

import com.dravibex.carmanual.R;
import com.dravibex.carmanual.entity.GuideStartEvent;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_guide_start)
public class GuideStartFragment extends Fragment{

    @Click(R.id.startButton)
    public void startButton(){
        EventBus.getDefault().post(new GuideStartEvent());
    }


}
