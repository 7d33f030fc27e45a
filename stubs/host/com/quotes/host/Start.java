/*
 * Stand-in for the phone that hosts an app: run as `-Dtest=Start` in an app's module, it starts the
 * replacement quotes server, points the app's Variables at it, gives the device an id, launches
 * the app's launcher screen under Robolectric and prints what the screen shows. Its helpers serve
 * the apps' tests too.
 */
package com.quotes.host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

public class Start {

    /** A local address where nothing listens, as the endpoints' Base_Link. */
    public static String closedAddress() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/API/?p=";
        }
    }

    /** Lets Volley's answers reach the main looper until done, for at most ten seconds. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
