/*
 * Stand-in for the phone that hosts an app: run as `-Dtest=Start` in an app's module, it starts the
 * replacement quotes server, points the app's Variables at it, gives the device an id, launches
 * the app's launcher screen under Robolectric and prints what the screen shows. Its helpers serve
 * the apps' tests too.
 */
package com.quotes.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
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
        // Every run gets the same ANDROID_ID, where a real phone has its own 64-bit hex value.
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

    /** Taps a view of the screen and returns the intent of the screen it starts. */
    public static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Starts the screen that the intent names, which must be screen. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Pulls the list down as a finger would on release, and waits for the list it reloads. */
    public static void refresh(SwipeRefreshLayout swiperefresh, final RecyclerView list) throws Exception {
        final RecyclerView.Adapter before = list.getAdapter();
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swiperefresh)).onRefresh();
        assertTrue(swiperefresh.isRefreshing());
        waitFor(() -> list.getAdapter() != before && list.getChildCount() > 0);
    }

    /** Taps the category at position in the categories screen, once it lists all quotes and the server's three. */
    public static void choose(Activity categories, int position) throws Exception {
        final ListView list = categories.findViewById(id("categories_list"));
        waitFor(() -> list.getCount() == 4);
        assertEquals("All Quotes", list.getItemAtPosition(0));
        assertEquals("Wisdom", list.getItemAtPosition(2));
        shadowOf(list).performItemClick(position);
        assertTrue(categories.isFinishing());
    }
}
