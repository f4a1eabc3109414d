/*
 * Shows any page given by two extras: the title goes in the title bar and the URL into the
 * DDWebView's inner WebView.
 */
package com.dravibex.carmanual.ui.activity;

import android.widget.TextView;

import com.dravibex.carmanual.R;
import com.dravibex.carmanual.ui.base.BaseActivity;
import com.dravibex.carmanual.ui.view.brower.DDWebView;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * Shows the page at the "url" extra under the "title" extra, e.g. a spec's linked page.
 */
@EActivity(R.layout.activity_web)
public class WebActivity extends BaseActivity {

    @Extra("title")
    String title;
    @Extra("url")
    String url;

    @ViewById(R.id.titleBarTitle)
    TextView titleBarTitle;
    @ViewById(R.id.webview)
    DDWebView webView;

    @AfterViews
    public void afterViews() {
        // Both extras are used as given; nothing checks them before they are shown or loaded.
        titleBarTitle.setText(title);
        webView.getWebView().loadUrl(url);
    }

    @Click(R.id.backButton)
    public void backButton() {
        // Back closes the screen rather than stepping back in the page history.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause so Umeng can count the time this page is in front.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
