/*
 * Checks the favourites screen, whose two tabs list products and deals kept in the local database.
 * Setup empties both tables, inserts products 1001 and 1002 and deals 2001 and 2002, and builds
 * the activity. Each test finds its tab's fragment through the fragment manager and waits for its
 * list to fill. It then checks newest-first order, what a row click starts, and what a long press
 * followed by delete removes from both the list and the table. Other cases cover clicking with no
 * network and backing out of the delete dialog.
 */
package com.dravibex.carmanual.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.dravibex.carmanual.R;
import com.dravibex.carmanual.StubApi;
import com.dravibex.carmanual.carlib.CarApplication;
import com.dravibex.carmanual.db.manual.DaoSession;
import com.dravibex.carmanual.db.manual.Groupon;
import com.dravibex.carmanual.db.manual.Product;
import com.dravibex.carmanual.entity.MallGrounponEntity;
import com.dravibex.carmanual.entity.MallProudctEntity;
import com.dravibex.carmanual.ui.activity.FavoriteActivity_;
import com.dravibex.carmanual.ui.activity.GrouponWebActivity_;
import com.dravibex.carmanual.ui.activity.ProductDetailActivity_;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FavoriteFragmentTest {

    DaoSession daoSession;
    ActivityController<FavoriteActivity_> controller;

    @Before
    public void setUp() {
        daoSession = CarApplication.getDaoSession(CarApplication.mContext);
        daoSession.getProductDao().deleteAll();
        daoSession.getGrouponDao().deleteAll();
        // 1002 is inserted after 1001, so a newest-first list shows 1002 at index 0, and the
        // assertions rely on this order.
        for (int pid : new int[]{1001, 1002}) {
            Product product = new Product();
            product.setPid(pid);
            product.setTitle("商品 " + pid);
            product.setPrice(329.0);
            product.setOriginal_price(399.0);
            product.setDiscount(0.82);
            daoSession.getProductDao().insert(product);
        }
        for (int gid : new int[]{2001, 2002}) {
            Groupon groupon = new Groupon();
            groupon.setGid(gid);
            groupon.setTitle("团购 " + gid);
            // Each deal gets its own address, so the opened deal can be identified by its URL.
            groupon.setUrl("http://api.example/page/deal/" + gid);
            groupon.setPrice(279.0);
            groupon.setOriginal_price(399.0);
            groupon.setDiscount(0.7);
            groupon.setFree_ship(true);
            groupon.setHot(false);
            daoSession.getGrouponDao().insert(groupon);
        }
        controller = Robolectric.buildActivity(FavoriteActivity_.class).setup();
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    /**
     * Returns the first attached fragment of the given type. A missing tab fails with its class
     * name rather than a null pointer.
     */
    private <T extends Fragment> T page(Class<T> type) {
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    private static void longPress(com.dravibex.pulltorefresh.PullToRefreshListView listView, int position) {
        // The long-click listener is called directly, with a null view and id 0, to reach the
        // delete dialog without touch events.
        listView.getOnItemLongClickListener().onItemLongClick(listView, null, position, 0);
        // The dialog is shown through posted work, so the looper is idled before the test looks it
        // up.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void listsTheKeptProductsNewestFirstOpensOneAndDeletesOne() throws Exception {
        final FavoriteFragmentProduct page = page(FavoriteFragmentProduct.class);
        // Rows are loaded asynchronously, so the test polls until both products are in the entity
        // list.
        StubApi.await(() -> page.mallCategoryProductEntities.size() == 2);
        assertEquals(1002, page.mallCategoryProductEntities.get(0).getId());

        // List positions here are one ahead of entity indexes. Position 1 is entity 0, which is
        // 1002, as the extra checked below shows.
        page.listView.performItemClick(null, 1, 0);
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(ProductDetailActivity_.class.getName(), started.getComponent().getClassName());
        assertEquals(1002, ((MallProudctEntity) started.getSerializableExtra("product")).getId());

        // Position 2 maps to entity index 1, which is 1001. Deleting it leaves 1002 in both the
        // list and the table.
        longPress(page.listView, 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.deleteButton).performClick();
        assertEquals(1, page.mallCategoryProductEntities.size());
        assertEquals(1002, page.mallCategoryProductEntities.get(0).getId());
        assertEquals(1, daoSession.getProductDao().count());
        assertEquals(Integer.valueOf(1002), daoSession.getProductDao().loadAll().get(0).getPid());
    }

    @Test
    public void openingAKeptProductNeedsANetwork() throws Exception {
        final FavoriteFragmentProduct page = page(FavoriteFragmentProduct.class);
        StubApi.await(() -> page.mallCategoryProductEntities.size() == 2);
        ConnectivityManager connectivityManager = (ConnectivityManager) CarApplication.mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline. The click must then give the
        // connection-failure toast and start nothing.
        shadowOf(connectivityManager).setActiveNetworkInfo(null);

        page.listView.performItemClick(null, 1, 0);
        assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void listsTheKeptDealsNewestFirstOpensOneAndDeletesOne() throws Exception {
        // The tab is switched by clicking it, and the test checks it is selected before looking up
        // the deal fragment.
        controller.get().findViewById(R.id.tabGroupon).performClick();
        assertTrue(controller.get().findViewById(R.id.tabGroupon).isSelected());
        final FavoriteFragmentGroupOn page = page(FavoriteFragmentGroupOn.class);
        StubApi.await(() -> page.mallGrounponEntities.size() == 2);
        assertEquals(2002, page.mallGrounponEntities.get(0).getId());

        page.listView.performItemClick(null, 1, 0);
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(GrouponWebActivity_.class.getName(), started.getComponent().getClassName());
        assertEquals("http://api.example/page/deal/2002", ((MallGrounponEntity) started.getSerializableExtra("groupon")).getUrl());

        // Position 1 maps to index 0, which is deal 2002, so 2001 is what remains.
        longPress(page.listView, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.deleteButton).performClick();
        assertEquals(1, page.mallGrounponEntities.size());
        assertEquals(2001, page.mallGrounponEntities.get(0).getId());
        assertEquals(1, daoSession.getGrouponDao().count());
    }

    @Test
    public void backClosesTheDeleteDealDialogAndDeletesNothing() throws Exception {
        final FavoriteFragmentGroupOn page = page(FavoriteFragmentGroupOn.class);
        StubApi.await(() -> page.mallGrounponEntities.size() == 2);

        longPress(page.listView, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Both down and up are sent because a dialog acts on back only when the key is released
        // after a tracked press.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Dismissal runs on the main looper, so it is idled before checking that the dialog is
        // gone.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        // Both deals are still stored, so closing the dialog deleted nothing.
        assertEquals(2, daoSession.getGrouponDao().count());
    }
}
