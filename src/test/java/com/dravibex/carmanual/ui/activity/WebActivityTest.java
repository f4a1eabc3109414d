/*
 * Starts the plain web activity with a title and an address as extras, then checks that the title
 * bar shows the title and the embedded web view was asked to load that address.
 */
package com.dravibex.carmanual.ui.activity;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void showsTheLinkedPageUnderItsTitle() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity_.class);
        intent.putExtra("title", "粘度");
        intent.putExtra("url", "http://api.example/page/spec/viscosity");
        WebActivity activity = Robolectric.buildActivity(WebActivity_.class, intent).setup().get();

        assertEquals("粘度", activity.titleBarTitle.getText().toString());
        // The shadow records the last `loadUrl` call, so this checks the request without fetching
        // any page.
        assertEquals("http://api.example/page/spec/viscosity", shadowOf(activity.webView.getWebView()).getLastLoadedUrl());
    }
}
