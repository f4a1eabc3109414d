/*
 * Tests the car list screen for a logged-in user, for a guest, and at the ten-car limit. It also
 * covers retrying a refused load, setting a default car, and its adapter's row recycling.
 * Server-backed tests register a fresh user and add cars first. The guest test saves only a local
 * default car. Navigation is checked through the next intent the screen started.
 */
package com.dravibex.carmanual.ui.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravibex.carmanual.R;
import com.dravibex.carmanual.StubApi;
import com.dravibex.carmanual.adapter.CarManageListAdapter;
import com.dravibex.carmanual.carlib.PreferenceConfig;
import com.dravibex.carmanual.entity.UserCarEntity;
import com.dravibex.carmanual.entity.UserInfoEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CarManageActivityTest {

    /**
     * Only style and start date are set; every other field keeps its default, which is enough for
     * the screen and the adapter.
     */
    private static UserCarEntity car(int styleId, long startedAt) {
        UserCarEntity car = new UserCarEntity();
        car.setStyle_id(styleId);
        car.setStarted_at(startedAt);
        return car;
    }

    @Test
    public void aLoggedInUserSeesTheServerCarsAndAddOpensTheAddScreen() throws Exception {
        CarTestSteps.registerUser("13766060101");
        CarTestSteps.addCar(111, 1420070400L);
        CarManageActivity_ activity = CarTestSteps.openList();
        assertEquals(1, activity.listView.getAdapter().getCount());
        assertEquals(111, ((UserCarEntity) activity.listView.getAdapter().getItem(0)).getStyle_id());

        // For a logged-in user below the limit, the add button starts the add screen.
        activity.findViewById(R.id.addCarButton).performClick();
        assertEquals(CarAddActivity_.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aGuestSeesTheLocalDefaultCarAndIsSentToLoginToAdd() throws Exception {
        // No user is saved in this test, so the screen lists the locally stored default car
        // instead of server cars.
        PreferenceConfig.saveDefaultCar(car(311, 0));
        CarManageActivity_ activity = CarTestSteps.openList();
        assertEquals(1, activity.listView.getAdapter().getCount());
        assertEquals(311, ((UserCarEntity) activity.listView.getAdapter().getItem(0)).getStyle_id());

        activity.findViewById(R.id.addCarButton).performClick();
        // A guest is sent to login instead of the add screen.
        assertEquals(LoginActivity_.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theEleventhCarIsRefused() throws Exception {
        CarTestSteps.registerUser("13766060102");
        // Ten cars fill the account, so the next press of add shows the full toast and starts
        // nothing.
        for (int i = 0; i < 10; i++) {
            CarTestSteps.addCar(111, 0);
        }
        CarManageActivity_ activity = CarTestSteps.openList();
        activity.findViewById(R.id.addCarButton).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.car_manage_page_add_full),
                ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aRefusedListShowsTheRetryViewAndRetryLoads() throws Exception {
        // Started here because no registerUser call does it in this test.
        StubApi.start();
        UserInfoEntity user = new UserInfoEntity();
        user.setUid(1);
        user.setNick("小王");
        // The server refuses this token, so the first load fails and the error view is shown.
        user.setToken("wrong-token");
        PreferenceConfig.saveUserInfo(user);
        CarManageActivity_ activity = Robolectric.buildActivity(CarManageActivity_.class).setup().get();
        StubApi.await(() -> activity.netWorkErrorView.getVisibility() == View.VISIBLE);

        // The saved user is changed before retry, so the retried request uses the token the server
        // accepts.
        user.setToken("token-0001-xiaowang");
        PreferenceConfig.saveUserInfo(user);
        activity.findViewById(R.id.netErrorButton).performClick();
        // The loading bar going away marks the end of the retried load.
        StubApi.await(() -> activity.loadingBar.getVisibility() == View.GONE);
        assertEquals(View.GONE, activity.netWorkErrorView.getVisibility());
        // The first car on the stub server for this user has car id 1.
        assertEquals(1, ((UserCarEntity) activity.listView.getAdapter().getItem(0)).getCar_id());
    }

    @Test
    public void setDefaultStoresTheRowsCarAndClosesTheList() throws Exception {
        CarTestSteps.registerUser("13766060301");
        CarTestSteps.addCar(111, 0);
        CarTestSteps.addCar(311, 0);
        CarManageActivity_ activity = CarTestSteps.openList();
        // Row 1 holds the second car added, style 311, which the default button must store before
        // the screen closes.
        activity.listView.getAdapter().getView(1, null, activity.listView).findViewById(R.id.defaultButton)
                .performClick();
        assertEquals(311, PreferenceConfig.getDefaultCar().getStyle_id());
        assertTrue(activity.isFinishing());
    }

    /**
     * Runs the adapter without a screen: row 0 is built for a dated car and then recycled for an
     * undated one.
     */
    @Test
    public void aRecycledRowOfACarWithoutDateShowsNoDate() {
        ListView parent = new ListView(RuntimeEnvironment.getApplication());
        List<UserCarEntity> cars = Arrays.asList(car(111, 1420070400L), car(311, 0));
        CarManageListAdapter adapter = new CarManageListAdapter(RuntimeEnvironment.getApplication(), cars);
        View row = adapter.getView(0, null, parent);
        // The returned view is the same recycled row, so row is checked after it was rebound.
        adapter.getView(1, row, parent);
        // A start of 0 must clear the date left from the earlier car, not keep it.
        assertEquals("", ((TextView) row.findViewById(R.id.startedAt)).getText().toString());
    }
}
