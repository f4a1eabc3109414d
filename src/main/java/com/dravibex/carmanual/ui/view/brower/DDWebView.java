/*
 * Wraps a single WebView that fills a FrameLayout, with JavaScript on and a default WebViewClient,
 * and hands it out through getWebView for loading pages and walking history.
 */
package com.dravibex.carmanual.ui.view.brower;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * Holds the web view of the in-app browser. Links open inside it, so back and forward walk its
 * own history.
 */
public class DDWebView extends FrameLayout {

    private WebView webView;

    public DDWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        // With no client set, a link would be passed to an external browser app instead of loading
        // in this view.
        webView.setWebViewClient(new WebViewClient());
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public WebView getWebView() {
        return webView;
    }
}
