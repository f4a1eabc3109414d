/*
 * Runs the add-car flow end to end against the stub server. A fresh user adds a car by tapping
 * brand, series and style, then picking the start date. The test then reopens the list to see the
 * stored car.
 */
package com.dravibex.carmanual.ui.activity;

import com.dravibex.carmanual.R;
import com.dravibex.carmanual.StubApi;
import com.dravibex.carmanual.entity.UserCarEntity;
import com.dravibex.carmanual.utils.TimeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CarAddActivityTest {

    @Test
    public void addingWalksBrandSeriesStyleAndDateThenTheListShowsTheCar() throws Exception {
        // Each test uses its own phone, because the server started once per JVM keeps earlier
        // tests' users and cars.
        CarTestSteps.registerUser("13766060201");
        ActivityController<CarAddActivity_> add = Robolectric.buildActivity(CarAddActivity_.class).setup();
        // 奥迪, 奥迪A4L, the 2016 style (112)
        CarTestSteps.choseStyle(add.get(), 0, 0, 1);
        // pickDate takes months 1-12, so 3 is March, which gives the "2016-03-01" checked below.
        CarTestSteps.pickDate(2016, 3, 1);
        // The screen only finishes once the server has answered the add request, so the toast is
        // checked after this.
        StubApi.await(() -> add.get().isFinishing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.car_add_page_add_success),
                ShadowToast.getTextOfLatestToast());
        // The add screen is torn down before listedCars builds a fresh list screen, which loads
        // its cars from the server.
        add.pause().stop().destroy();

        List<UserCarEntity> cars = CarTestSteps.listedCars();
        assertEquals(1, cars.size());
        assertEquals(112, cars.get(0).getStyle_id());
        // TimeUtil.getDate turns the stored Unix seconds back into the date the dialog was given.
        assertEquals("2016-03-01", TimeUtil.getDate(cars.get(0).getStarted_at()));
    }
}
