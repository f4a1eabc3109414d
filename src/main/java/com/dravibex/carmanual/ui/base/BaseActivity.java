/*
 * Base class for the app's plain activities. It adds one helper, sync_default_car, which
 * RegisterActivity calls once a new user is stored.
 */
package com.dravibex.carmanual.ui.base;

import android.app.Activity;

import com.dravibex.carmanual.https.CarApi;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class BaseActivity extends Activity {

    /**
     * Sends the locally stored default car to the server as the logged-in user's default car. The
     * answer is not read.
     */
    public void sync_default_car() {
        // Both callbacks are empty, so a failed sync is neither retried nor shown.
        CarApi.sync_default_car(new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }
        });
    }
}
