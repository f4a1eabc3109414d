package com.taobao.tae.sdk.webview;

/**
 * Stand-in for the Taobao TAE item page settings: the type only.
 */
public class TaeWebViewUiSettings {
}
