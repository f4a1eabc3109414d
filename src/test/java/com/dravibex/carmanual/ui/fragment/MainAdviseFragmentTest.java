/*
 * Tests the maintenance-advice tab of the main screen. `Home.open` starts the main screen with a
 * car, a plate and a road date in seconds, and the test first reads the car header. Entering a
 * distance and pressing search then does one of three things. Without a login it starts the login
 * screen. With a login it loads the next service and its item list. Outside 1–200000 km it shows a
 * toast and sends no request.
 */
package com.dravibex.carmanual.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dravibex.carmanual.Home;
import com.dravibex.carmanual.MallFixtures;
import com.dravibex.carmanual.R;
import com.dravibex.carmanual.ui.activity.LoginActivity_;
import com.dravibex.carmanual.ui.activity.MainActivity_;
import com.dravibex.carmanual.ui.activity.MaintainDetailActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainAdviseFragmentTest {

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * `clear()` zeroes every field first, so the result is local midnight on that day in seconds.
     * For 2015 this is the instant the header shows as 2015-01-01.
     */
    private static long firstOfJanuary(int year) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, Calendar.JANUARY, 1);
        return calendar.getTimeInMillis() / 1000L;
    }

    private static void search(View page, String distance) {
        ((EditText) page.findViewById(R.id.distanceEditText)).setText(distance);
        page.findViewById(R.id.searchButton).performClick();
    }

    @Test
    public void adviceNeedsALoginThenGivesTheNextServiceAndItsItems() throws Exception {
        MainActivity_ main = Home.open(111, "京a12345", firstOfJanuary(2015)).get();
        View page = Home.tab(main, "advise");
        assertEquals("雅阁", text(page, R.id.seriesName));
        assertEquals(View.VISIBLE, page.findViewById(R.id.carnumberArea).getVisibility());
        // The plate passed in with a lowercase letter is shown in upper case.
        assertEquals("京A12345", text(page, R.id.plateNumber));
        assertEquals("上路时间：2015-01-01", text(page, R.id.startedTime));

        // The first search runs before any login, so the only visible effect is the login screen
        // being started.
        search(page, "12000");
        assertEquals(LoginActivity_.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        MallFixtures.logIn();
        search(page, "12000");
        // The logged-in search is answered asynchronously, so the test waits for the page to
        // finish loading.
        Home.awaitLoaded(page);
        // With 12000 km entered on a car on the road since 2015-01-01, the next service is
        // expected at 20000 km or 2017-01-01.
        assertEquals("建议在 20000 公里或 2017-01-01 执行以下保养项目", text(page, R.id.suggestTipText));
        assertEquals("共6项保养项目", text(page, R.id.totalSuggest));
        ListView list = (ListView) page.findViewById(R.id.listView);
        assertEquals(6, list.getAdapter().getCount());
        // The adapter builds row 2 directly, so its name and price are read without scrolling.
        View airFilter = list.getAdapter().getView(2, null, list);
        assertEquals("空气滤清器", text(airFilter, R.id.name));
        assertEquals("¥260", text(airFilter, R.id.price));

        // Clicking position 2 starts the detail page for auto part 3.
        list.performItemClick(airFilter, 2, 2);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(MaintainDetailActivity_.class.getName(), detail.getComponent().getClassName());
        assertEquals(3, detail.getIntExtra("auto_part_id", 0));
    }

    @Test
    public void adviceRefuses0And200001() throws Exception {
        MainActivity_ main = Home.open(111, "", 0).get();
        View page = Home.tab(main, "advise");
        MallFixtures.logIn();
        search(page, "0");
        assertEquals("当前只提供1-200000公里的保养数据，请见谅", ShadowToast.getTextOfLatestToast());
        search(page, "200001");
        // Two toasts in total means each rejected value produced exactly one toast and nothing
        // else.
        assertEquals(2, ShadowToast.shownToastCount());
        // No loading bar, no result title, no started activity and a visible tip area show that no
        // search was made.
        assertEquals(View.GONE, page.findViewById(R.id.loadingBar).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.suggestTitleArea).getVisibility());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(page.findViewById(R.id.tipArea).isShown());
    }
}
