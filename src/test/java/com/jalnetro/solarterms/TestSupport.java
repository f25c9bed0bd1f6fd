package com.jalnetro.solarterms;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import server.AppServer;

/**
 * What the Robolectric tests share: the app server stand-in on the port of the baseurl setting,
 * and waiting for work that comes back to the paused main looper.
 */
public class TestSupport {
    public static AppServer startServer() throws Exception {
        return AppServer.start(Uri.parse(AppContext.getContext().getString(R.string.baseurl)).getPort());
    }

    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }
}
