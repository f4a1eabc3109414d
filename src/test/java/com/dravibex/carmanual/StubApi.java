package com.dravibex.carmanual;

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
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the stub API server");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }
}
