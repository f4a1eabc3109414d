/*
 * Test setup that reaches the home screen the way a user would. open starts StubApi, stores a
 * default car and the first-run flags in PreferenceConfig, and creates the guide activity so it
 * picks the next screen itself. open returns the set-up MainActivity_ once its home fragment has
 * loaded, and tab switches tabs and waits the same way. chooseFirstCar walks the choose-car lists
 * while stepping both activity lifecycles in the order Android would.
 */
package com.dravibex.carmanual;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import com.dravibex.carmanual.carlib.PreferenceConfig;
import com.dravibex.carmanual.entity.UserCarEntity;
import com.dravibex.carmanual.ui.activity.ChoseCarActivity_;
import com.dravibex.carmanual.ui.activity.GuideActivity_;
import com.dravibex.carmanual.ui.activity.MainActivity_;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: opens the home screen the way the launcher does, and picks a car on the choose-car screen. */
public final class Home {

    private Home() {
    }

    /** A car already chosen: the launcher opens MainActivity_, which is returned set up, its first tab loaded. */
    public static ActivityController<MainActivity_> open(int styleId, String plateNumber, long startedAt)
            throws Exception {
        StubApi.start();
        UserCarEntity car = new UserCarEntity();
        car.setStyle_id(styleId);
        car.setBrand_name("本田");
        car.setSerie_name("雅阁");
        car.setStyle_name("2014款 2.0L EX 豪华版");
        car.setPlate_number(plateNumber);
        car.setStarted_at(startedAt);
        PreferenceConfig.saveDefaultCar(car);
        // With these flags and a saved car, the guide is expected to start MainActivity_, which
        // the assert below checks.
        PreferenceConfig.setInt("first_chose_car", 1);
        PreferenceConfig.setInt("is_init_app", 1);
        GuideActivity_ guide = Robolectric.buildActivity(GuideActivity_.class).create().get();
        Intent intent = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity_.class.getName(), intent.getComponent().getClassName());
        // setup() runs the lifecycle through resume, so the fragments exist and the home fragment
        // can be found by its tag.
        ActivityController<MainActivity_> main = Robolectric.buildActivity(MainActivity_.class, intent).setup();
        awaitLoaded(main.get().getSupportFragmentManager().findFragmentByTag("home").getView());
        return main;
    }

    /** Shows the tab with that tag, as tapping its indicator does, and waits for its data. */
    public static View tab(MainActivity_ main, String tag) throws Exception {
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
        ShadowLooper.idleMainLooper();
        View page = main.getSupportFragmentManager().findFragmentByTag(tag).getView();
        awaitLoaded(page);
        return page;
    }

    public static void awaitLoaded(final View page) throws Exception {
        // Loading counts as done when the loading bar is gone or the network error view shows, so
        // a failed request ends the wait too; the waiting itself is StubApi.await's.
        StubApi.await(() -> page.findViewById(R.id.loadingBar).getVisibility() == View.GONE
                || page.findViewById(R.id.netWorkError).getVisibility() == View.VISIBLE);
    }

    /**
     * On the choose-car screen (started from main by the intent), picks the first brand, series and style and
     * confirms the date picker's date (1 January of the style's year); then the screens go on as Android does:
     * the choose-car screen pauses, main comes back, and the choose-car screen is destroyed.
     */
    public static void chooseFirstCar(ActivityController<MainActivity_> main, Intent intent) throws Exception {
        // Main is paused and stopped first, as when another activity covers it, so that restart()
        // is a valid next step for it later.
        main.pause().stop();
        ActivityController<ChoseCarActivity_> chose = Robolectric.buildActivity(ChoseCarActivity_.class, intent)
                .setup();
        pick(chose.get(), R.id.brandList);
        pick(chose.get(), R.id.seriesList);
        pick(chose.get(), R.id.stylesList);
        confirmDate();
        chose.pause();
        main.restart().resume();
        chose.stop().destroy();
    }

    /** Confirms the start date the choose-car screen asks for. */
    public static void confirmDate() {
        // Takes the most recently shown dialog, which must be the date picker or the cast fails.
        // Idling the looper lets the positive button's work run.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    public static void pick(ChoseCarActivity_ chose, int listId) throws Exception {
        final ListView list = (ListView) chose.findViewById(listId);
        // Waits until the adapter has at least one row, then clicks position 0 with no view and id
        // 0, which reaches the list's item click listener.
        StubApi.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        list.performItemClick(null, 0, 0);
    }
}
