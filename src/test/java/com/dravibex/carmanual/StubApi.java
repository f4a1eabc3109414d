/*
 * Test helper for talking to the stub API server through the app's own loopj calls under
 * Robolectric. Tests call start before any request, then pass a request to answer, which blocks
 * until the body arrives. loopj delivers its callbacks on the main looper, so await idles that
 * looper in a loop while polling a condition. The server is shared by every test in the JVM, so
 * tests keep their data apart themselves, for example with a distinct phone per test.
 */
package com.dravibex.carmanual;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import stubserver.StubApiServer;

/** Test helper: starts the stub API server once per JVM and waits for loopj answers on the main looper. */
public final class StubApi {

    private StubApi() {
    }

    public static void start() {
        StubApiServer.ensureStarted();
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before the first idle, so a condition that already holds
        // returns at once. The deadline is only checked between polls, so a slow condition call
        // can overrun the ten seconds.
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the stub API server");
            }
            // Runs the loopj callbacks posted to the main looper; the short sleep leaves the
            // server's thread time to answer.
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    public interface Call {
        void send(TextHttpResponseHandler handler);
    }

    /** Sends the call and waits for its answer body; a refusal fails the test. */
    public static String answer(Call call) throws Exception {
        // A one-slot array, because the anonymous handler can only capture effectively final
        // locals; null means no answer yet.
        final String[] body = new String[1];
        call.send(new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                body[0] = responseString;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Thrown while await idles the looper, so it ends the wait and fails the test with
                // the status and body.
                throw new AssertionError("stub server refused: " + statusCode + " " + responseString);
            }
        });
        // A success with a null body is never noticed and runs into the ten second timeout.
        await(() -> body[0] != null);
        return body[0];
    }
}
