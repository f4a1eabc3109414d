/*
 * Checks the sellers page (pager index 2) of product 1001. It covers the listed sellers and the
 * header count, what a click on each kind of seller does, and asking again for a refused page.
 * sellers() opens the screen, shows the page and waits until the adapter holds the given count.
 * tearDown closes the screen each test opened through it.
 */
package com.dravibex.carmanual.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dravibex.carmanual.Gestures;
import com.dravibex.carmanual.R;
import com.dravibex.carmanual.StubApi;
import com.dravibex.carmanual.entity.MallProductSourceEntity;
import com.dravibex.carmanual.entity.MallProudctEntity;
import com.dravibex.carmanual.ui.activity.ProductDetailActivity_;
import com.dravibex.carmanual.ui.activity.ProductWebActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A tall screen, so the sellers fit and the list sits at both edges for pulls. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ProductSourceFragmentTest {

    ActivityController<ProductDetailActivity_> controller;

    @Before
    public void setUp() {
        StubApi.start();
    }

    @After
    public void tearDown() throws Exception {
        ProductPages.close(controller);
    }

    private ProductSourceFragment sellers(int productId, final int count) throws Exception {
        controller = ProductPages.open(productId);
        final ProductSourceFragment page = ProductPages.page(controller.get(), 2, ProductSourceFragment.class);
        // Waits on the adapter count, so the rows are bound before any assertion or click.
        StubApi.await(() -> page.mallProductSourceAdapter.getCount() == count);
        return page;
    }

    @Test
    public void listsTheSellersAndTheHeaderCountsThem() throws Exception {
        ProductSourceFragment page = sellers(1001, 3);
        assertEquals("tmall", page.mallProductSourceEntities.get(0).getType());
        // Three sellers give the header 3家商家在售; it is looked up from the activity's whole view
        // tree.
        assertEquals("3家商家在售", ((TextView) controller.get().findViewById(R.id.totalSellers)).getText().toString());
    }

    @Test
    public void tmallGoesToTheTradeSdkUnpaidAndOtherSellersOpenTheirPage() throws Exception {
        ProductSourceFragment page = sellers(1001, 3);
        // Click positions run one ahead of the seller entities. Position 1 is entity 0, tmall.
        page.listView.performItemClick(null, 1, 0);
        // The TaeSDK in use answers onFailure at once. So a tmall click starts no activity and
        // shows no toast.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        assertNull(ShadowToast.getTextOfLatestToast());

        // Position 3 is the third seller, jd, which opens its own page.
        page.listView.performItemClick(null, 3, 0);
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(ProductWebActivity_.class.getName(), started.getComponent().getClassName());
        // The started screen gets both the seller entity and the product as Serializable extras.
        assertEquals("jd", ((MallProductSourceEntity) started.getSerializableExtra("product_source")).getType());
        assertEquals(1001, ((MallProudctEntity) started.getSerializableExtra("product")).getId());
    }

    @Test
    public void aFailedPageIsAskedForAgain() throws Exception {
        final ProductSourceFragment page = sellers(1001, 3);
        page.mallProudctEntity.setId(9999); // a product the server does not know: the next page is refused
        Gestures.pullUp(page.listView);
        StubApi.await(() -> page.netWorkErrorView.getVisibility() == View.VISIBLE);
        // The refused pull left page at 1, so the next pull asks for page 2 again.
        assertEquals(1, page.page);
    }
}
