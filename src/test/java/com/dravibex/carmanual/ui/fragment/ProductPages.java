/*
 * Opens ProductDetailActivity_ for the product tests, on a saved default car. It moves the
 * ViewPager to a page and returns that fragment. awaitLoaded waits for every fragment with views
 * to stop loading. open, page and close all go through awaitLoaded, so no test asserts on or
 * destroys a screen while one of its pages is still loading.
 */
package com.dravibex.carmanual.ui.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dravibex.carmanual.MallFixtures;
import com.dravibex.carmanual.R;
import com.dravibex.carmanual.StubApi;
import com.dravibex.carmanual.ui.activity.ProductDetailActivity_;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Test helper: a product's page on the stub server's product, and its pager's pages. */
public final class ProductPages {

    /**
     * Only static helpers; never instantiated.
     */
    private ProductPages() {
    }

    /** Opens the product's page once the pages made with it have loaded. */
    public static ActivityController<ProductDetailActivity_> open(int productId) throws Exception {
        // Stored before setup() so the car is present when the screen and its pages are first
        // created.
        MallFixtures.saveDefaultCar(111);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity_.class);
        // The product extra has the name "商品 <id>" and prices 329.0 and 399.0.
        intent.putExtra("product", MallFixtures.product(productId, "商品 " + productId, 329.0, 399.0));
        // setup() runs the activity through create, start, resume and visible.
        ActivityController<ProductDetailActivity_> controller = Robolectric.buildActivity(ProductDetailActivity_.class, intent).setup();
        awaitLoaded(controller.get());
        return controller;
    }

    /**
     * Waits for the pages made so far to finish loading. A page whose views are gone (the pager keeps the views of
     * the page shown and its neighbours; the screen closed) finds none for an answer that comes later.
     */
    public static void awaitLoaded(ProductDetailActivity_ activity) throws Exception {
        // The support fragment manager's list can hold null slots. A fragment with no view is
        // skipped because it has no bar to watch.
        for (final Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment.getView() != null) {
                final View loadingBar = fragment.getView().findViewById(R.id.loadingBar);
                final View netWorkError = fragment.getView().findViewById(R.id.netWorkError);
                // Either outcome ends the wait, so a failed load shows the error view instead of
                // hanging the test.
                StubApi.await(() -> loadingBar.getVisibility() == View.GONE || netWorkError.getVisibility() == View.VISIBLE);
            }
        }
    }

    public static void close(ActivityController<ProductDetailActivity_> controller) throws Exception {
        // Destroy runs only after every shown page has settled.
        awaitLoaded(controller.get());
        controller.destroy();
    }

    /** The page of that type, after showing it in the pager (pages are made when shown or beside the one shown). */
    static <T extends Fragment> T page(ProductDetailActivity_ activity, int index, Class<T> type) throws Exception {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(index);
        // Runs the pager's pending work, so the newly shown page and its neighbours are created
        // before the lookup.
        ShadowLooper.idleMainLooper();
        awaitLoaded(activity);
        // Returns the first fragment of that type; if the pager has not created one, the test
        // fails with an AssertionError.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }
}
