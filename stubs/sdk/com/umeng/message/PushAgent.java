package com.umeng.message;

import android.content.Context;

/**
 * Stand-in for the Umeng push SDK: push is never enabled, no messages arrive.
 */
public class PushAgent {

    public static PushAgent getInstance(Context context) {
        return new PushAgent();
    }

    public void enable() {
    }
}
