package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush SDK: init does nothing, no push messages arrive.
 */
public class JPushInterface {

    public static void init(Context context) {
    }
}
