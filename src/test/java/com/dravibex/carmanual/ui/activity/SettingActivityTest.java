/*
 * Follows the settings path from the main screen. The settings button's recorded intent is used to
 * build the settings activity, whose car-management and favourites buttons must then start their
 * own activities.
 */
package com.dravibex.carmanual.ui.activity;

import android.content.Intent;

import com.dravibex.carmanual.Home;
import com.dravibex.carmanual.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void settingsOpenMyCarsAndFavourites() throws Exception {
        MainActivity_ main = Home.open(211, "", 0).get();
        main.findViewById(R.id.settingButton).performClick();
        // Robolectric records started intents without launching them, so the settings activity is
        // built from the recorded intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        SettingActivity_ setting = Robolectric.buildActivity(SettingActivity_.class, intent).setup().get();
        setting.findViewById(R.id.carManageButton).performClick();
        assertEquals(CarManageActivity_.class.getName(),
                shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        // `getNextStartedActivity` removes the intent it returns, so this check sees only the
        // favourites launch.
        setting.findViewById(R.id.favoriteButton).performClick();
        assertEquals(FavoriteActivity_.class.getName(),
                shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
    }
}
