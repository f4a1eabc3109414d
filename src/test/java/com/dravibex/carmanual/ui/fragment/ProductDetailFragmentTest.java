/*
 * Opens product 1001 before each test and checks its spec page (pager index 0). The page adds one
 * child view per spec once the answer arrives. A spec with no URL does nothing on click, and one
 * with a URL starts WebActivity_ with the spec name as title and its URL.
 */
package com.dravibex.carmanual.ui.fragment;

import android.content.Intent;

import com.dravibex.carmanual.StubApi;
import com.dravibex.carmanual.ui.activity.ProductDetailActivity_;
import com.dravibex.carmanual.ui.activity.WebActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailFragmentTest {

    ActivityController<ProductDetailActivity_> controller;

    @Before
    public void setUp() throws Exception {
        StubApi.start();
        controller = ProductPages.open(1001);
    }

    @After
    public void tearDown() throws Exception {
        ProductPages.close(controller);
    }

    @Test
    public void listsTheSpecsAndASpecWithAUrlOpensItsPage() throws Exception {
        final ProductDetailFragment page = ProductPages.page(controller.get(), 0, ProductDetailFragment.class);
        // The rows appear only after the answer arrives, so the test waits for the third child
        // before clicking.
        StubApi.await(() -> page.speclist.getChildCount() == 3);

        page.speclist.getChildAt(1).performClick();
        // A null next intent means the click on row 1 started nothing.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());

        // Row 0 is the viscosity spec, which has a URL.
        page.speclist.getChildAt(0).performClick();
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(WebActivity_.class.getName(), started.getComponent().getClassName());
        assertEquals("粘度", started.getStringExtra("title"));
        assertEquals("http://api.example/page/spec/viscosity", started.getStringExtra("url"));
    }
}
