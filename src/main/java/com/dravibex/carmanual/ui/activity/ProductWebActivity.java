/*
 * Loads the seller's URL into the DDWebView's inner WebView and drives back, forward and refresh
 * through that WebView's history. It keeps the save icon in step with whether a Product row exists
 * whose Pid is the product's id. At start a background count can only switch the icon to saved;
 * the save click changes the table and the icon together. afterViews and both queries read the two
 * extras directly, so the starting intent has to carry them.
 */
package com.dravibex.carmanual.ui.activity;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import com.dravibex.carmanual.R;
import com.dravibex.carmanual.carlib.CarApplication;
import com.dravibex.carmanual.db.manual.DaoSession;
import com.dravibex.carmanual.db.manual.Product;
import com.dravibex.carmanual.db.manual.ProductDao;
import com.dravibex.carmanual.entity.MallProductSourceEntity;
import com.dravibex.carmanual.entity.MallProudctEntity;
import com.dravibex.carmanual.ui.base.BaseActivity;
import com.dravibex.carmanual.ui.view.brower.DDWebView;
import com.dravibex.carmanual.utils.UserUtil;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.dao.query.QueryBuilder;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Shows a seller's page for a product in a web view. It also toggles a local favorite of the
 * product keyed by Pid, which FavoriteFragmentProduct lists.
 */
@EActivity(R.layout.activity_product_web)
public class ProductWebActivity extends BaseActivity {

    @ViewById(R.id.webview)
    DDWebView webView;
    @ViewById(R.id.save)
    ImageView saveImageView;

    /**
     * ProductSourceFragment passes the seller under "product_source" and the product under
     * "product".
     */
    @Extra("product_source")
    MallProductSourceEntity mallProductSourceEntity;
    @Extra("product")
    MallProudctEntity mallProudctEntity;

    /**
     * The inner WebView of webView, set in afterViews; the navigation clicks use it, so they rely
     * on afterViews having run.
     */
    WebView mWebView;

    @AfterViews
    public void afterViews() {
        mWebView = webView.getWebView();
        // The page shown is the seller's URL, not one built from the product.
        mWebView.loadUrl(mallProductSourceEntity.getUrl());
        // isSave is @Background, so the count query does not hold up view setup; it reaches the
        // icon through the @UiThread saved.
        isSave();
    }

    @Click
    public void backButton() {
        // Back leaves the screen at once instead of stepping back in the page history; backward
        // does that.
        finish();
    }

    @Click(R.id.save)
    public void save() {
        // Same toggle as GrouponWebActivity.save: login first, then delete all rows with this Pid
        // or insert one.
        if (!UserUtil.isValid()) {
            // Without a valid user nothing is stored; after logging in the user has to tap save
            // again.
            Intent intent = new Intent(this, LoginActivity_.class);
            startActivity(intent);
        } else {
            DaoSession daoSession = CarApplication.getDaoSession(CarApplication.mContext);
            ProductDao productDao = daoSession.getProductDao();
            QueryBuilder<Product> qb = productDao.queryBuilder();
            qb.where(ProductDao.Properties.Pid.eq(mallProudctEntity.getId()));
            // The delete goes by query rather than by row, so every row with this Pid is removed
            // at once, duplicates included.
            if (qb.buildCount().count() > 0) {
                notSave();
                qb.buildDelete().executeDeleteWithoutDetachingEntities();
                Toast.makeText(this, getString(R.string.common_favorite_cancel), Toast.LENGTH_SHORT).show();
            } else {
                // The row holds a copy of six fields taken from the extra at this moment; the web
                // page itself is not stored.
                Product product = new Product();
                product.setPid(mallProudctEntity.getId());
                product.setTitle(mallProudctEntity.getTitle());
                product.setPrice(mallProudctEntity.getPrice());
                product.setOriginal_price(mallProudctEntity.getOriginal_price());
                product.setDiscount(mallProudctEntity.getDiscount());
                product.setImage(mallProudctEntity.getImage());
                productDao.insert(product);
                // The icon switches only after insert returns, so an insert that throws never
                // shows the saved state.
                saved();
                Toast.makeText(this, getString(R.string.common_favorite_success), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @UiThread
    public void saved() {
        saveImageView.setImageResource(R.drawable.web_page_icon_saved);
    }

    @UiThread
    public void notSave() {
        saveImageView.setImageResource(R.drawable.web_page_icon_save);
    }

    @Background
    public void isSave() {
        DaoSession daoSession = CarApplication.getDaoSession(CarApplication.mContext);
        ProductDao productDao = daoSession.getProductDao();
        QueryBuilder<Product> qb = productDao.queryBuilder();
        qb.where(ProductDao.Properties.Pid.eq(mallProudctEntity.getId()));
        // Only the saved case is set here; a product that is not saved keeps the icon the layout
        // gives it.
        if (qb.buildCount().count() > 0) {
            saved();
        }
    }

    @Click(R.id.backward)
    public void backward() {
        // The canGoBack and canGoForward checks make a tap do nothing at either end of the
        // history.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        }
    }

    @Click(R.id.forward)
    public void forward() {
        if (mWebView.canGoForward()) {
            mWebView.goForward();
        }
    }

    @Click(R.id.refresh)
    public void refresh() {
        // Reloads whatever page is current, which after navigation may no longer be the seller's
        // URL.
        mWebView.reload();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This Umeng onResume/onPause pair, repeated in the other activities, marks when this
        // screen is in front for usage statistics.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
