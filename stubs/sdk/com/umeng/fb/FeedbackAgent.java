package com.umeng.fb;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Umeng feedback SDK: there is no feedback service here, so nothing is synced and
 * the feedback screen is not opened (a log line says so).
 */
public class FeedbackAgent {

    public FeedbackAgent(Context context) {
    }

    public void sync() {
    }

    public void startFeedbackActivity() {
        Log.i("FeedbackAgent", "feedback service not available");
    }
}
