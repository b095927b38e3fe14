package com.zensaria;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.BeforeClass;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Starts the stand-in backend before the app's classes load, and waits for replies on the main looper. */
public abstract class AppTestBase {

    protected static StubServer sServer;

    @BeforeClass
    public static void startServer() {
        sServer = StubServer.start();
    }

    /** Runs the main looper until the condition holds (replies arrive from okhttp's threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
