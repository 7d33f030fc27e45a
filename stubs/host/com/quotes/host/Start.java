/*
 * Stand-in for the phone that hosts an app: run as `-Dtest=Start` in an app's module, it starts the
 * replacement quotes server, points the app's Variables at it, gives the device an id, launches
 * the app's launcher screen under Robolectric and prints what the screen shows. Its helpers serve
 * the apps' tests too.
 */
package com.quotes.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        QuotesServer server = serve();
        String app = RuntimeEnvironment.getApplication().getPackageName();
        Activity activity = Robolectric.buildActivity(Class.forName(app + ".AllQuotes.Quotes_Activity").asSubclass(Activity.class)).setup().get();
        final RecyclerView list = activity.findViewById(id("quotes_list"));
        waitFor(() -> list.getChildCount() > 0);
        System.out.println(app + ": " + (list.getAdapter() == null ? 0 : list.getAdapter().getItemCount()) + " quotes loaded");
        if (list.getChildCount() > 0) {
            View card = list.getChildAt(0);
            System.out.println("first quote: " + ((TextView) card.findViewById(id("quote_txt"))).getText()
                    + " - " + ((TextView) card.findViewById(id("author_txt"))).getText());
        }
        if (id("saved_txt") != 0) {
            System.out.println("label: " + ((TextView) activity.findViewById(id("saved_txt"))).getText());
        }
        server.stop();
    }

    /** Starts the replacement server, points the app at it and gives the device an id. */
    public static QuotesServer serve() throws Exception {
        QuotesServer server = new QuotesServer();
        point(server.address());
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        return server;
    }

    /** Sets the app's Variables endpoint fields to base_link followed by each action. */
    public static void point(String base_link) throws Exception {
        Class<?> variables = Class.forName(RuntimeEnvironment.getApplication().getPackageName() + ".Variables");
        String[][] endpoints = {{"quotes_list", "GetQuote"}, {"Categories_list", "GetCategories"},
                {"add_fav", "AddToFav"}, {"GetAllFavQuote", "GetAllFavQuote"}};
        for (String[] endpoint : endpoints) {
            variables.getField(endpoint[0]).set(null, base_link + endpoint[1]);
        }
    }

    /** A local address where nothing listens, as a Base_Link. */
    public static String closedAddress() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/API/?p=";
        }
    }

    public static int id(String name) {
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
    }

    /** Lets Volley's answers reach the main looper until done, for at most ten seconds. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** What a pull on the list does on release: calls the refresh listener. */
    public static void pull(SwipeRefreshLayout swiperefresh) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swiperefresh)).onRefresh();
    }
}
