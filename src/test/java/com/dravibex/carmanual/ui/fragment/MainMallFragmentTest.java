/*
 * Tests the mall tab of the main screen. Grid position 0 holds no category, since `getItem(0)` is
 * null, and clicking it starts the deals list. Clicking a category opens its product list, or
 * shows a toast when it has nothing for the car. The banner pager flips on its own while the tab
 * is shown, redraws its indicator, stops once another tab is shown, and stays visible after the
 * grid is laid out again.
 */
package com.dravibex.carmanual.ui.fragment;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.dravibex.carmanual.Home;
import com.dravibex.carmanual.R;
import com.dravibex.carmanual.StubApi;
import com.dravibex.carmanual.entity.MallCategoryEntity;
import com.dravibex.carmanual.ui.activity.CategoryListActivity_;
import com.dravibex.carmanual.ui.activity.GrouponListActivity_;
import com.dravibex.carmanual.ui.activity.MainActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainMallFragmentTest {

    /** The grid position of the category with that id. */
    private static int position(ListAdapter adapter, int categoryId) {
        // Categories are found by id rather than fixed position, and a missing id fails the test
        // with that id.
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // The `instanceof` check also skips the null item at position 0.
            if (item instanceof MallCategoryEntity && ((MallCategoryEntity) item).getId() == categoryId) {
                return i;
            }
        }
        throw new AssertionError("no category " + categoryId);
    }

    @Test
    public void mallTabOpensCategoriesWithProductsAndDealsFromTheBanner() throws Exception {
        MainActivity_ main = Home.open(111, "", 0).get();
        View page = Home.tab(main, "mall");
        GridView grid = (GridView) page.findViewById(R.id.gridView);
        ListAdapter adapter = grid.getAdapter();
        assertNull(adapter.getItem(0));
        int oil = position(adapter, 1);
        // The oil category (id 1) reports 12 products.
        assertEquals(12, ((MallCategoryEntity) adapter.getItem(oil)).getCount());

        grid.performItemClick(null, oil, oil);
        Intent category = shadowOf(main).getNextStartedActivity();
        assertEquals(CategoryListActivity_.class.getName(), category.getComponent().getClassName());
        assertEquals(1, category.getIntExtra("item_category_id", 0));
        assertEquals("机油", category.getStringExtra("item_category_name"));

        int brakeFluid = position(adapter, 5);
        // For category 5 the click starts nothing and only shows the "no products for your car"
        // toast.
        grid.performItemClick(null, brakeFluid, brakeFluid);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("该分类暂无适合您爱车的商品", ShadowToast.getTextOfLatestToast());

        // Position 0 with id -1 is the banner slot, which opens the deals list.
        grid.performItemClick(null, 0, -1);
        assertEquals(GrouponListActivity_.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bannerFlipsByItselfAndItsIndicatorRedraws() throws Exception {
        MainActivity_ main = Home.open(111, "", 0).get();
        View page = Home.tab(main, "mall");
        final ViewPager banner = (ViewPager) page.findViewById(R.id.viewpager);
        View indicator = page.findViewById(R.id.indicator);
        assertEquals(0, banner.getCurrentItem());
        // The invalidation flag is cleared first, so the later check only sees a redraw that came
        // after the flip.
        shadowOf(indicator).clearWasInvalidated();
        // The flip is timed, so the test polls until the pager reaches item 1.
        StubApi.await(() -> banner.getCurrentItem() == 1);
        assertTrue(shadowOf(indicator).wasInvalidated());
    }

    @Test
    public void theBannerStopsFlippingOnceTheMallTabIsLeft() throws Exception {
        MainActivity_ main = Home.open(111, "", 0).get();
        ViewPager banner = (ViewPager) Home.tab(main, "mall").findViewById(R.id.viewpager);
        Home.tab(main, "home");
        int shown = banner.getCurrentItem();
        // Waiting in real time and then running pending main-thread work gives any still-scheduled
        // flip its chance to run. The item must not change.
        Thread.sleep(4500);
        ShadowLooper.idleMainLooper();
        assertEquals(shown, banner.getCurrentItem());
    }

    @Test
    public void theBannerStaysOnTheGridWhenTheGridIsLaidOutAgain() throws Exception {
        MainActivity_ main = Home.open(111, "", 0).get();
        View page = Home.tab(main, "mall");
        GridView grid = (GridView) page.findViewById(R.id.gridView);
        View banner = page.findViewById(R.id.viewpager);
        assertTrue(banner.isShown());

        // The grid is re-measured and laid out at its current size, which should not hide the
        // banner.
        grid.requestLayout();
        grid.measure(View.MeasureSpec.makeMeasureSpec(grid.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(grid.getHeight(), View.MeasureSpec.EXACTLY));
        grid.layout(grid.getLeft(), grid.getTop(), grid.getRight(), grid.getBottom());
        assertTrue(banner.isShown());
    }
}
