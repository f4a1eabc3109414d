/*
 * Tests for the home screen. Home.open builds it with the arguments shown and Home.tab switches
 * tabs by name. The first test checks that the title bar follows each tab, that an alimm id sent
 * by the server ends up in PreferenceConfig, and that the settings button opens settings. The
 * second drives the back key with the main looper's clock to check the two-second double-press
 * exit.
 */
package com.dravibex.carmanual.ui.activity;

import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.dravibex.carmanual.Home;
import com.dravibex.carmanual.R;
import com.dravibex.carmanual.StubApi;
import com.dravibex.carmanual.carlib.PreferenceConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void homeHasFourTabsTitledByTabStoresTheEnvAndOpensSettings() throws Exception {
        MainActivity_ main = Home.open(211, "", 0).get();
        TextView title = (TextView) main.findViewById(R.id.titleBarTitle);
        // Each tab sets its own title, and returning to the home tab must restore the first one.
        assertEquals("保养手册", title.getText().toString());
        Home.tab(main, "shop");
        assertEquals("4S店价格", title.getText().toString());
        Home.tab(main, "mall");
        assertEquals("商城", title.getText().toString());
        Home.tab(main, "advise");
        assertEquals("保养建议", title.getText().toString());
        Home.tab(main, "home");
        assertEquals("保养手册", title.getText().toString());

        // The id is stored only after a server answer, so it is polled and not read at once.
        StubApi.await(() -> PreferenceConfig.getAlimmId().equals("mm_10086001_8016002_30003"));

        main.findViewById(R.id.settingButton).performClick();
        assertEquals(SettingActivity_.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backTwiceExitsOnlyWithinTwoSeconds() throws Exception {
        MainActivity_ main = Home.open(211, "", 0).get();
        // The same ACTION_DOWN event is reused for every press.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // 2001 ms is just past the two-second window. The second press therefore counts as a new
        // first press, with a second toast and no exit. The third press comes 1500 ms after the
        // second, inside the window, so it finishes the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2001));
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(main.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }
}
