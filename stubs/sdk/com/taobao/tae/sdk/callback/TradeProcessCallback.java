package com.taobao.tae.sdk.callback;

import com.taobao.tae.sdk.model.TradeResult;

/**
 * Stand-in for the Taobao TAE trade callback type (the stand-in TaeSDK only ever calls onFailure).
 */
public interface TradeProcessCallback {

    void onPaySuccess(TradeResult tradeResult);

    void onFailure(int code, String msg);
}
