/*
 * Robolectric tests for the deal list screen, run against the stub API server. setUp starts the
 * server, builds the activity and waits for the loading bar to go, so each test starts with the
 * first page of deals already in the adapter. The tests then page further by pulling up, switch
 * between grid and list and open a deal. They also recover from a failed next page and check the
 * free-shipping icon. Both the grid and list checks read the same adapter counts that the stub
 * server's data produces.
 */
package com.dravibex.carmanual.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.dravibex.carmanual.Gestures;
import com.dravibex.carmanual.R;
import com.dravibex.carmanual.StubApi;
import com.dravibex.carmanual.entity.MallGrounponEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubApiServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The qualifier gives the configured screen a height of 2000dp.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class GrouponListActivityTest {

    GrouponListActivity activity;

    @Before
    public void setUp() throws Exception {
        StubApi.start();
        activity = Robolectric.buildActivity(GrouponListActivity_.class).setup().get();
        // The loading bar going to GONE marks the first answer as handled, and every test relies
        // on the first page already being shown.
        StubApi.await(() -> activity.loadingBar.getVisibility() == View.GONE);
    }

    @Test
    public void listsTheDealsPageByPageAndOpensOne() throws Exception {
        // The first page holds 10 deals, and a pull-up asks for the next page, which brings the
        // total to 12.
        assertEquals(10, activity.gridView.getAdapter().getCount());
        Gestures.pullUp(activity.gridView);
        StubApi.await(() -> activity.gridView.getAdapter().getCount() == 12);

        // The change button swaps the grid for the list, and the list item at position 1 is
        // expected to carry the deal with id 2001, which must arrive at the web screen as the
        // "groupon" extra.
        activity.changeButton.performClick();
        assertEquals(View.VISIBLE, activity.listView.getVisibility());
        activity.findViewById(R.id.topButton).performClick();
        activity.listView.performItemClick(null, 1, 0);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GrouponWebActivity_.class.getName(), started.getComponent().getClassName());
        assertEquals(2001, ((MallGrounponEntity) started.getSerializableExtra("groupon")).getId());
    }

    @Test
    public void aFailedNextPageIsAskedForAgain() throws Exception {
        // With the server down the next-page request fails and the network error view shows. The
        // finally block restarts the server even if the wait times out, so the steps below and
        // later tests still have it.
        StubApiServer.stop();
        try {
            Gestures.pullUp(activity.gridView);
            StubApi.await(() -> activity.netWorkErrorView.getVisibility() == View.VISIBLE);
        } finally {
            StubApi.start();
        }
        // A second pull-up must ask for the same page again: reaching 12 shows the failed page was
        // not counted as loaded.
        Gestures.pullUp(activity.gridView);
        StubApi.await(() -> activity.gridView.getAdapter().getCount() == 12);
    }

    @Test
    public void theGridShowsTheFreeShippingIconOnlyForFreeShippingDeals() {
        // getView inflates its row into a parent, so a throwaway FrameLayout built on the activity
        // serves as one. Deals 0 and 2 in the stub data are a free-shipping and a
        // non-free-shipping deal.
        FrameLayout parent = new FrameLayout(activity);
        View freeShip = activity.mallGrouponGridAdapter.getView(0, null, parent);
        View notFreeShip = activity.mallGrouponGridAdapter.getView(2, null, parent);
        assertEquals(View.VISIBLE, freeShip.findViewById(R.id.saveIcon).getVisibility());
        assertEquals(View.GONE, notFreeShip.findViewById(R.id.saveIcon).getVisibility());
    }
}
