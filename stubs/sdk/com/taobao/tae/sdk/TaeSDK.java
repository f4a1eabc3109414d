package com.taobao.tae.sdk;

import android.app.Activity;

import com.taobao.tae.sdk.callback.TradeProcessCallback;
import com.taobao.tae.sdk.model.TaokeParams;
import com.taobao.tae.sdk.webview.TaeWebViewUiSettings;

import java.util.Map;

/**
 * Stand-in for the Taobao TAE trade SDK: no item page or payment can be reached here, so every
 * trade answers unpaid: onFailure on the calling thread, never onPaySuccess.
 */
public class TaeSDK {

    private static final int NOT_PAID = -1;

    public static void showTaokeItemDetail(Activity activity, TradeProcessCallback callback,
            TaeWebViewUiSettings uiSettings, String itemId, int itemType,
            Map<String, String> exParams, TaokeParams taokeParams) {
        callback.onFailure(NOT_PAID, "Taobao trade not available, not paid");
    }
}
