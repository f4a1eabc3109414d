/*
 * Tests the category product list for the saved default car. It covers paging by pulling up,
 * switching between grid and list, opening a product, an empty category and retrying after a
 * refused load. Each test opens the screen with a category id and name and waits until it has
 * either loaded or shown its error view. The server answers by category, style and page, so the
 * default car's style decides what is listed.
 */
package com.dravibex.carmanual.ui.activity;

import android.content.Intent;
import android.view.View;

import com.dravibex.carmanual.Gestures;
import com.dravibex.carmanual.MallFixtures;
import com.dravibex.carmanual.R;
import com.dravibex.carmanual.StubApi;
import com.dravibex.carmanual.entity.MallProudctEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A tall screen, so a whole page of products fits and the views sit at both edges for pulls. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class CategoryListActivityTest {

    @Before
    public void setUp() {
        StubApi.start();
        // Style 111 is the car the stub server has products for; tests that need a refused load
        // change it.
        MallFixtures.saveDefaultCar(111);
    }

    private CategoryListActivity open(int categoryId, String name) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryListActivity_.class);
        intent.putExtra("item_category_id", categoryId);
        intent.putExtra("item_category_name", name);
        final CategoryListActivity activity = Robolectric.buildActivity(CategoryListActivity_.class, intent).setup().get();
        // Either end counts, so a failing first load does not hang until the timeout.
        StubApi.await(() -> activity.loadingBar.getVisibility() == View.GONE
                || activity.netWorkErrorView.getVisibility() == View.VISIBLE);
        return activity;
    }

    @Test
    public void listsTheCategorysProductsForTheDefaultCarPageByPage() throws Exception {
        final CategoryListActivity activity = open(1, "机油");
        assertEquals("机油", activity.titleBarTitle.getText().toString());
        // A first page of 10; the tall screen lets all of them fit.
        assertEquals(10, activity.gridView.getAdapter().getCount());

        Gestures.pullUp(activity.gridView);
        // The second page adds 2, making 12.
        StubApi.await(() -> activity.gridView.getAdapter().getCount() == 12);

        // The button switches from the grid to the list view.
        activity.changeButton.performClick();
        assertEquals(View.VISIBLE, activity.listView.getVisibility());
        assertEquals(View.GONE, activity.gridView.getVisibility());
        activity.findViewById(R.id.topButton).performClick();
        // The list view's own count is one more than the 12 products.
        assertEquals(13, activity.listView.getCount());

        activity.listView.performItemClick(null, 2, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductDetailActivity_.class.getName(), started.getComponent().getClassName());
        // The product is passed to the detail screen as a serializable "product" extra.
        assertEquals(1002, ((MallProudctEntity) started.getSerializableExtra("product")).getId());
    }

    @Test
    public void pagingStopsOnAnEmptyPage() throws Exception {
        final CategoryListActivity activity = open(1, "机油");
        Gestures.pullUp(activity.gridView);
        StubApi.await(() -> activity.gridView.getAdapter().getCount() == 12);

        Gestures.pullUp(activity.gridView);
        // The third page is empty, so paging stops with this toast and the count stays 12.
        StubApi.await(() -> "已全部加载".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(12, activity.gridView.getAdapter().getCount());
    }

    @Test
    public void anEmptyFirstPageShowsNoProduct() throws Exception {
        // Category 5 has nothing for style 111, so the empty view shows and the grid/list switch
        // is hidden.
        CategoryListActivity activity = open(5, "刹车油");
        assertEquals(View.VISIBLE, activity.noProductView.getVisibility());
        assertEquals(View.GONE, activity.changeButton.getVisibility());
    }

    @Test
    public void aNetworkErrorShowsTheErrorViewAndRetryLoadsAgain() throws Exception {
        // The server refuses style 999, so the first load ends on the error view.
        MallFixtures.saveDefaultCar(999);
        final CategoryListActivity activity = open(1, "机油");
        assertEquals(View.VISIBLE, activity.netWorkErrorView.getVisibility());

        // Set on the screen directly, since the retry uses the screen's stored style and not the
        // saved car.
        activity.style_id = 111;
        activity.findViewById(R.id.netErrorButton).performClick();
        StubApi.await(() -> activity.gridView.getAdapter().getCount() == 10);
        assertEquals(View.GONE, activity.netWorkErrorView.getVisibility());
    }
}
