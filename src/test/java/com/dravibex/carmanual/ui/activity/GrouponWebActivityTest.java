/*
 * Tests for the deal page, which gets a deal entity as the "groupon" extra. open() builds that
 * deal with id 2002 and starts GrouponWebActivity_ with it. kept() counts local Groupon rows whose
 * Gid is 2002, so saving and unsaving can be checked in the database and not only on screen. setUp
 * empties that table first, so every count starts at zero. The tests cover the shared page checks,
 * the save toggle for a logged-in user, the login redirect without one, and sharing.
 */
package com.dravibex.carmanual.ui.activity;

import android.content.Intent;
import android.util.Log;

import com.dravibex.carmanual.MallFixtures;
import com.dravibex.carmanual.R;
import com.dravibex.carmanual.carlib.CarApplication;
import com.dravibex.carmanual.db.manual.GrouponDao;
import com.dravibex.carmanual.entity.MallGrounponEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GrouponWebActivityTest {

    GrouponDao grouponDao;

    @Before
    public void setUp() {
        // The DAO comes from the application's session, and the whole table is cleared so rows
        // saved by an earlier test cannot raise the count.
        grouponDao = CarApplication.getDaoSession(CarApplication.mContext).getGrouponDao();
        grouponDao.deleteAll();
    }

    /**
     * The id 2002 is the Gid kept() queries, and the url is the one the page test expects the web
     * view to load.
     */
    private GrouponWebActivity open() {
        MallGrounponEntity deal = new MallGrounponEntity();
        deal.setId(2002);
        deal.setTitle("壳牌 超凡喜力 0W-40 4L");
        deal.setPrice(279.0);
        deal.setOriginal_price(399.0);
        deal.setDiscount(0.7);
        deal.setFree_ship(true);
        deal.setSource("淘宝");
        deal.setUrl("http://api.example/page/deal/2002");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GrouponWebActivity_.class);
        intent.putExtra("groupon", deal);
        return Robolectric.buildActivity(GrouponWebActivity_.class, intent).setup().get();
    }

    /**
     * Counts matching rows without loading them. The count is 1 after one save and 0 after the
     * save is undone.
     */
    private long kept() {
        return grouponDao.queryBuilder().where(GrouponDao.Properties.Gid.eq(2002)).buildCount().count();
    }

    @Test
    public void showsTheDealPageWithBackForwardAndRefresh() {
        GrouponWebActivity activity = open();
        CarTestSteps.assertPageWithBackForwardAndRefresh(activity, activity.webView.getWebView(),
                "http://api.example/page/deal/2002");
    }

    @Test
    public void saveKeepsTheDealAndSavingAgainDropsIt() {
        MallFixtures.logIn();
        GrouponWebActivity activity = open();

        activity.findViewById(R.id.save).performClick();
        // Running the main looper lets posted work such as the toast and the icon change happen
        // before the asserts.
        ShadowLooper.idleMainLooper();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, kept());
        // getCreatedFromResId tells which drawable the save icon was last given, saved or unsaved.
        assertEquals(R.drawable.web_page_icon_saved, shadowOf(activity.saveImageView.getDrawable()).getCreatedFromResId());

        activity.findViewById(R.id.save).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        assertEquals(0, kept());
        assertEquals(R.drawable.web_page_icon_save, shadowOf(activity.saveImageView.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void keepingADealNeedsALogin() {
        // No login here, so tapping save must send the user to LoginActivity_ and keep nothing.
        GrouponWebActivity activity = open();
        activity.findViewById(R.id.save).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity_.class.getName(), started.getComponent().getClassName());
        assertEquals(0, kept());
    }

    @Test
    public void shareHandsTheDealToOnekeyShare() {
        GrouponWebActivity activity = open();
        activity.findViewById(R.id.shareButton).performClick();

        // Sharing is checked through the log: the loop ORs over every entry under the
        // "OnekeyShare" tag, so any single INFO entry is enough.
        boolean shown = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OnekeyShare")) {
            shown |= item.type == Log.INFO;
        }
        assertTrue(shown);
    }
}
