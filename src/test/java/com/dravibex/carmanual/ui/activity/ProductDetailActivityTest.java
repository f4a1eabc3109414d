/*
 * Tests for the product detail screen. setUp starts the stub server and opens product 1001 through
 * ProductPages, keeping the controller so tearDown can close the screen. The tests check the
 * header for the default car and that each tab moves the pager to its page and marks itself
 * selected. They also check, on each of the three pages, that an upward fling hides the header
 * area and a downward one brings it back.
 */
package com.dravibex.carmanual.ui.activity;

import android.view.View;

import com.dravibex.carmanual.Gestures;
import com.dravibex.carmanual.StubApi;
import com.dravibex.carmanual.ui.fragment.ProductPages;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailActivityTest {

    ActivityController<ProductDetailActivity_> controller;
    ProductDetailActivity activity;

    @Before
    public void setUp() throws Exception {
        StubApi.start();
        // The controller is kept as well as the activity, because tearDown and awaitLoaded both
        // take it.
        controller = ProductPages.open(1001);
        activity = controller.get();
    }

    @After
    public void tearDown() throws Exception {
        ProductPages.close(controller);
    }

    @Test
    public void showsTheProductForTheDefaultCarWithItsThreeTabs() throws Exception {
        assertEquals("商品 1001", activity.titleTextView.getText().toString());
        // The price is shown with the ¥ sign and one decimal place.
        assertEquals("¥329.0", activity.priceTextView.getText().toString());
        assertEquals("奥迪 奥迪A4L 2015款 35 TFSI 自动标准型", activity.styleNameTextView.getText().toString());
        assertTrue(activity.tabDetailView.isSelected());

        // Tapping the comment tab must move the pager to page 1 and select that tab. awaitLoaded
        // lets that page finish loading before the source tab is tried.
        activity.tabCommentView.performClick();
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertTrue(activity.tabCommentView.isSelected());
        ProductPages.awaitLoaded(controller.get());
        activity.tabSourceView.performClick();
        assertEquals(2, activity.viewPager.getCurrentItem());
        assertTrue(activity.tabSourceView.isSelected());
    }

    @Test
    public void aDownwardFlingOnThePageShownBringsTheHeaderBack() throws Exception {
        // Pages 0, 1 and 2 are each checked in turn with the same pair of flings.
        for (int page = 0; page < 3; page++) {
            // Without smooth scrolling: nothing is drawn here, so a smooth scroll would never settle and the
            // fling's first touch would catch the pager and take it back to the first page.
            activity.viewPager.setCurrentItem(page, false);
            // The page must have loaded before the flings, so they act on its content.
            ProductPages.awaitLoaded(controller.get());
            Gestures.fling(activity, 400, 200);
            assertEquals(View.GONE, activity.contentAreaView.getVisibility());

            Gestures.fling(activity, 200, 400);
            assertEquals(View.VISIBLE, activity.contentAreaView.getVisibility());
        }
    }
}
