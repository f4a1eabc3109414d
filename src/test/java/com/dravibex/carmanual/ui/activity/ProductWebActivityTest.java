/*
 * Drives the product web page under Robolectric against the stub API. Setup empties the product
 * table, takes a seller entry for product 1001 from the seller list that `CarApi.getSource`
 * returns, and starts the generated activity with that seller and a product fixture as extras. One
 * test checks the loaded seller page and its navigation controls. The other toggles the favourite
 * twice and checks the toast, the stored row and the save icon after each click.
 */
package com.dravibex.carmanual.ui.activity;

import android.content.Intent;

import com.dravibex.carmanual.MallFixtures;
import com.dravibex.carmanual.R;
import com.dravibex.carmanual.StubApi;
import com.dravibex.carmanual.carlib.CarApplication;
import com.dravibex.carmanual.db.manual.Product;
import com.dravibex.carmanual.db.manual.ProductDao;
import com.dravibex.carmanual.entity.MallProductPageEntity;
import com.dravibex.carmanual.entity.MallProductSourceEntity;
import com.dravibex.carmanual.https.CarApi;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProductWebActivityTest {

    ProductDao productDao;
    ProductWebActivity activity;

    @Before
    public void setUp() throws Exception {
        StubApi.start();
        productDao = CarApplication.getDaoSession(CarApplication.mContext).getProductDao();
        // Emptying the table first keeps rows from earlier tests out of the count assertions in
        // the favourite test.
        productDao.deleteAll();
        // The jd seller of product 1001, as the seller list hands it over.
        MallProductSourceEntity jd = new Gson().fromJson(StubApi.answer(handler -> CarApi.getSource(1001, 1, handler)),
                MallProductPageEntity.class).getSource_items().get(2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductWebActivity_.class);
        intent.putExtra("product_source", jd);
        intent.putExtra("product", MallFixtures.product(1001, "美孚1号 全合成机油 5W-40 SN 4L", 349.0, 458.0));
        // `setup()` runs create, start and resume, so the web view has loaded and the save button
        // is wired before any test touches them.
        activity = Robolectric.buildActivity(ProductWebActivity_.class, intent).setup().get();
    }

    @Test
    public void showsTheSellersPageWithBackForwardAndRefresh() {
        // The expected address is the seller page of product 1001 for the seller chosen in setup.
        CarTestSteps.assertPageWithBackForwardAndRefresh(activity, activity.webView.getWebView(),
                "http://api.example/page/source/1001/jd");
    }

    @Test
    public void saveKeepsTheProductForTheFavouritesAndSavingAgainDropsIt() {
        // The test logs in through the fixture before the first click, so only the logged-in save
        // path is exercised here.
        MallFixtures.logIn();
        activity.findViewById(R.id.save).performClick();
        // The toast and the icon change are posted to the main looper, so pending main-thread work
        // is run before asserting.
        ShadowLooper.idleMainLooper();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // Filtering on Pid 1001 checks the row written for this product and its title, not just
        // any stored row.
        List<Product> kept = productDao.queryBuilder().where(ProductDao.Properties.Pid.eq(1001)).list();
        assertEquals(1, kept.size());
        assertEquals("美孚1号 全合成机油 5W-40 SN 4L", kept.get(0).getTitle());
        // The icon is compared by the resource it was created from, which should be the saved
        // variant after the first click.
        assertEquals(R.drawable.web_page_icon_saved, shadowOf(activity.saveImageView.getDrawable()).getCreatedFromResId());

        // A second click on the same button reverses the first: the toast changes and no row for
        // 1001 is left.
        activity.findViewById(R.id.save).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        assertEquals(0, productDao.queryBuilder().where(ProductDao.Properties.Pid.eq(1001)).buildCount().count());
    }
}
