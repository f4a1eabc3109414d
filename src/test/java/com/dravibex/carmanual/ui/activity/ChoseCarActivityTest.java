/*
 * Tests changing the default car from the manual and advise tabs of the main screen. Each test
 * opens the main screen, taps the car on a tab, and checks that the car chooser was started. It
 * then chooses the first car and checks that the same page now shows the new car. The tab's values
 * are replaced, not left over from the old car.
 */
package com.dravibex.carmanual.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dravibex.carmanual.Home;
import com.dravibex.carmanual.R;
import com.dravibex.carmanual.carlib.PreferenceConfig;
import com.dravibex.carmanual.utils.TimeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChoseCarActivityTest {

    @Test
    public void changingCarFromTheManualTabShowsTheNewCarsTable() throws Exception {
        ActivityController<MainActivity_> main = Home.open(211, "", 0);
        View page = main.get().getSupportFragmentManager().findFragmentByTag("home").getView();
        // Warranty text for style 211, so the later change to "2年不限公里" shows the table was
        // reloaded.
        assertEquals("3年或10万公里", ((TextView) page.findViewById(R.id.baoxiu)).getText().toString());

        page.findViewById(R.id.carInfo).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(ChoseCarActivity_.class.getName(), intent.getComponent().getClassName());
        Home.chooseFirstCar(main, intent);

        // The first car in the chooser is style 111, and it becomes the stored default car.
        assertEquals(111, PreferenceConfig.getDefaultCar().getStyle_id());
        assertEquals("奥迪A4L", ((TextView) page.findViewById(R.id.seriesName)).getText().toString());
        // The table comes from the server, so the page is waited on before the error view and the
        // warranty are read.
        Home.awaitLoaded(page);
        assertEquals(View.GONE, page.findViewById(R.id.netWorkError).getVisibility());
        assertEquals("2年不限公里", ((TextView) page.findViewById(R.id.baoxiu)).getText().toString());
    }

    @Test
    public void changingToACarWithoutPlateFromTheAdviseTabHidesTheOldPlate() throws Exception {
        ActivityController<MainActivity_> main = Home.open(211, "京A12345", 1420070400L);
        View page = Home.tab(main.get(), "advise");
        // The opening car has a plate, so its area is visible before the change.
        assertEquals(View.VISIBLE, page.findViewById(R.id.carnumberArea).getVisibility());

        page.findViewById(R.id.seriesLogo).performClick();
        Home.chooseFirstCar(main, shadowOf(main.get()).getNextStartedActivity());

        assertEquals("奥迪A4L", ((TextView) page.findViewById(R.id.seriesName)).getText().toString());
        // The new car has no plate, so the old one must be hidden and not left showing.
        assertEquals(View.GONE, page.findViewById(R.id.carnumberArea).getVisibility());
        assertEquals("上路时间：" + TimeUtil.getDate(PreferenceConfig.getDefaultCar().getStarted_at()),
                ((TextView) page.findViewById(R.id.startedTime)).getText().toString());
    }
}
