/*
 * Robolectric tests that start the program from GuideActivity_ against StubApi. firstScreen prints
 * every visible text of the guide and requires the start button's label to be among them. The
 * first-run test presses start, goes back and forth on the choose-car lists, confirms the date,
 * and checks the car that was saved. It then creates the guide again to see that it now goes
 * straight to MainActivity_.
 */
package com.dravibex.carmanual;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravibex.carmanual.carlib.PreferenceConfig;
import com.dravibex.carmanual.entity.UserCarEntity;
import com.dravibex.carmanual.ui.activity.ChoseCarActivity_;
import com.dravibex.carmanual.ui.activity.GuideActivity_;
import com.dravibex.carmanual.ui.activity.MainActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program as its launcher does, with the stub API server, and prints the texts of the first screen;
 * then goes through the first run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void firstScreen() {
        StubApi.start();
        ActivityController<GuideActivity_> guide = Robolectric.buildActivity(GuideActivity_.class).setup();
        List<String> texts = new ArrayList<String>();
        // Starts at the decor view, so the whole window is searched and not only the content view.
        visibleTexts(guide.get().getWindow().getDecorView(), texts);
        for (String text : texts) {
            System.out.println(text);
        }
        assertTrue(texts.contains("开始使用"));
        guide.destroy();
    }

    @Test
    public void firstRunChoosesACarThenStartsAtHome() throws Exception {
        StubApi.start();
        ActivityController<GuideActivity_> guide = Robolectric.buildActivity(GuideActivity_.class).setup();
        // Pressing start must finish the guide and start the choose-car screen, whose intent is
        // then read from the shadow.
        guide.get().findViewById(R.id.startButton).performClick();
        assertTrue(guide.get().isFinishing());
        guide.destroy();
        Intent intent = shadowOf(guide.get()).getNextStartedActivity();
        assertEquals(ChoseCarActivity_.class.getName(), intent.getComponent().getClassName());

        ActivityController<ChoseCarActivity_> chose = Robolectric.buildActivity(ChoseCarActivity_.class, intent)
                .setup();
        View backButton = chose.get().findViewById(R.id.backButton);
        // The back button is hidden on the brand list and shows once a brand is picked. Pressing
        // it returns to the brand list and hides it again, so the brand is picked a second time.
        assertEquals(View.GONE, backButton.getVisibility());
        Home.pick(chose.get(), R.id.brandList);
        assertEquals(View.VISIBLE, backButton.getVisibility());
        backButton.performClick();
        assertEquals(View.GONE, backButton.getVisibility());
        Home.pick(chose.get(), R.id.brandList);
        Home.pick(chose.get(), R.id.seriesList);
        Home.pick(chose.get(), R.id.stylesList);
        Home.confirmDate();

        UserCarEntity car = PreferenceConfig.getDefaultCar();
        // The first entry of each list must lead to the seeded style 111 and its series.
        assertEquals(111, car.getStyle_id());
        assertEquals("奥迪A4L", car.getSerie_name());
        // clear() drops every field, so the expected start is midnight of the chosen day in the
        // default time zone. started_at is in seconds, so the milliseconds are divided by 1000.
        Calendar started = Calendar.getInstance();
        started.clear();
        started.set(2015, Calendar.JANUARY, 1);
        assertEquals(started.getTimeInMillis() / 1000L, car.getStarted_at());
        assertEquals(MainActivity_.class.getName(),
                shadowOf(chose.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(chose.get().isFinishing());
        chose.destroy();

        // A new guide that is only created now finds the saved car, forwards to MainActivity_, and
        // finishes.
        Activity next = Robolectric.buildActivity(GuideActivity_.class).create().get();
        assertEquals(MainActivity_.class.getName(),
                shadowOf(next).getNextStartedActivity().getComponent().getClassName());
        assertTrue(next.isFinishing());
    }

    private static void visibleTexts(View view, List<String> texts) {
        // isShown is false when the view or any ancestor is not visible, so hidden subtrees are
        // skipped whole; empty TextViews add nothing.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                visibleTexts(group.getChildAt(i), texts);
            }
        }
    }
}
