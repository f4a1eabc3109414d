/*
 * Covers editing and removing a user's car against the stub server. Each test registers a fresh
 * user, adds cars through the API, then opens the edit screen. It opens it either from the list
 * row's edit button, replaying the intent the list started, or directly with the car as an extra.
 * After saving or removing, the test waits for the edit screen to finish and reads the result back
 * from the server or the list screen.
 */
package com.dravibex.carmanual.ui.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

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

import static com.dravibex.carmanual.ui.activity.CarTestSteps.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CarEditActivityTest {

    /** 2015-01-01 local midnight, in Unix seconds as the date dialog makes it. */
    private static final long STARTED_AT = new java.util.GregorianCalendar(2015, 0, 1).getTimeInMillis() / 1000L;

    /**
     * Skips the list screen: the car goes straight into the "manage_edit_car" extra, so the test
     * decides the fields the screen starts with.
     */
    private static CarEditActivity_ openEdit(UserCarEntity car) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarEditActivity_.class);
        intent.putExtra("manage_edit_car", car);
        return Robolectric.buildActivity(CarEditActivity_.class, intent).setup().get();
    }

    @Test
    public void editingPlateDateAndMileageFromTheListIsSavedAndListed() throws Exception {
        CarTestSteps.registerUser("13766060401");
        CarTestSteps.addCar(111, STARTED_AT);
        CarManageActivity_ list = CarTestSteps.openList();
        // A row built with no recycled view still wires its edit button, and the click records the
        // intent that starts the edit screen.
        list.listView.getAdapter().getView(0, null, list.listView).findViewById(R.id.editButton).performClick();
        // The recorded intent is replayed so the edit screen receives the car exactly as the list
        // passed it.
        CarEditActivity_ edit = Robolectric.buildActivity(CarEditActivity_.class,
                shadowOf(list).getNextStartedActivity()).setup().get();

        edit.findViewById(R.id.plateArea).performClick();
        CarChosePlateAreaActivity_ area = Robolectric.buildActivity(CarChosePlateAreaActivity_.class,
                shadowOf(edit).getNextStartedActivity()).setup().get();
        GridView grid = (GridView) area.findViewById(R.id.gridView);
        // Grid position 1 must give "津"; the edit screen's plateArea shows the result at once,
        // checked next.
        grid.performItemClick(null, 1, 1);
        assertEquals("津", ((TextView) edit.findViewById(R.id.plateArea)).getText().toString());
        ((EditText) edit.findViewById(R.id.plateNumber)).setText("B12345");
        ((EditText) edit.findViewById(R.id.drivedMeter)).setText("15000");
        edit.findViewById(R.id.startedAt).performClick();
        CarTestSteps.pickDate(2017, 6, 10);
        edit.findViewById(R.id.saveButton).performClick();
        // Finishing marks the server's answer to the save; the toast and the list are only checked
        // after it.
        StubApi.await(edit::isFinishing);
        assertEquals(text(R.string.car_edit_page_save_success), ShadowToast.getTextOfLatestToast());

        UserCarEntity car = CarTestSteps.listedCars().get(0);
        assertEquals("津B12345", car.getPlate_number());
        assertEquals("2017-06-10", TimeUtil.getDate(car.getStarted_at()));
        assertEquals(15000, car.getDrived_meter());
    }

    @Test
    public void changingOnlyTheModelKeepsCarIdPlateAndDate() throws Exception {
        CarTestSteps.registerUser("13766060402");
        CarTestSteps.addCar(111, STARTED_AT);
        UserCarEntity car = CarTestSteps.serverCars().get(0);
        // Changed only on the entity passed to the screen; the assertion on the saved car shows
        // the plate is sent from it.
        car.setPlate_number("沪C88888");
        CarEditActivity_ edit = openEdit(car);

        edit.findViewById(R.id.carButton).performClick();
        ActivityController<CarEditChoseActivity_> chose = Robolectric.buildActivity(CarEditChoseActivity_.class,
                shadowOf(edit).getNextStartedActivity()).setup();
        // 本田, 思域, its one style (221)
        CarTestSteps.choseStyle(chose.get(), 1, 0, 0);
        chose.pause().stop().destroy();
        edit.findViewById(R.id.saveButton).performClick();
        StubApi.await(edit::isFinishing);

        UserCarEntity saved = CarTestSteps.serverCars().get(0);
        assertEquals(221, saved.getStyle_id());
        // The same car id shows the save updated the existing car and did not add a new one.
        assertEquals(car.getCar_id(), saved.getCar_id());
        assertEquals("沪C88888", saved.getPlate_number());
        assertEquals(STARTED_AT, saved.getStarted_at());
    }

    @Test
    public void removingACarTakesItOffTheList() throws Exception {
        CarTestSteps.registerUser("13766060501");
        CarTestSteps.addCar(111, STARTED_AT);
        CarTestSteps.addCar(311, STARTED_AT);
        // Index 1 is the second car added, style 311, so the remaining car must be style 111.
        CarEditActivity_ edit = openEdit(CarTestSteps.serverCars().get(1));
        edit.findViewById(R.id.removeButton).performClick();
        StubApi.await(edit::isFinishing);
        assertEquals(text(R.string.car_edit_page_remove_success), ShadowToast.getTextOfLatestToast());

        List<UserCarEntity> cars = CarTestSteps.listedCars();
        assertEquals(1, cars.size());
        assertEquals(111, cars.get(0).getStyle_id());
    }
}
