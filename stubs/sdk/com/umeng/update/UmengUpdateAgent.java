package com.umeng.update;

import android.content.Context;

/**
 * Stand-in for the Umeng update SDK: no update check is made, so no update is ever offered.
 */
public class UmengUpdateAgent {

    public static void update(Context context) {
    }
}
