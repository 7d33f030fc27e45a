package com.alretix.dquotes.AllQuotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alretix.dquotes.R;
import com.alretix.dquotes.Variables;
import com.quotes.host.QuotesServer;
import com.quotes.host.Start;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Quotes_ActivityTest {
    QuotesServer server;
    Quotes_Activity activity;

    @Before
    public void serve() throws Exception {
        server = Start.serve();
    }

    @After
    public void stop() {
        server.stop();
    }

    private void launch() throws Exception {
        activity = Robolectric.buildActivity(Quotes_Activity.class).setup().get();
        Start.waitFor(() -> activity.quotes_list.getChildCount() > 0);
    }

    private void show_page(int page) throws Exception {
        activity.quotes_list.scrollToPosition(page);
        Start.waitFor(() -> activity.currentPage == page);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void no_server_shows_the_error_toast_and_stops_the_spinner() throws Exception {
        Variables.quotes_list = Start.closedAddress() + "GetQuote";
        activity = Robolectric.buildActivity(Quotes_Activity.class).setup().get();
        Start.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Some Problem in Api", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.swiperefresh.isRefreshing());
    }

    @Test
    public void browse_shows_each_quote_in_its_colours_and_the_label_of_the_quote_on_screen() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(Variables.add_fav).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write("{\"quote_id\":\"2\",\"device_id\":\"device-1\"}".getBytes());
        assertEquals(200, connection.getResponseCode());

        launch();
        assertEquals("device-1", server.last.get("GetQuote").getString("device_id"));
        assertFalse(server.last.get("GetQuote").has("category_id"));
        assertEquals(4, activity.quotes_list.getAdapter().getItemCount());
        View card = activity.quotes_list.getChildAt(0);
        assertEquals("The unexamined life is not worth living.", text(card, R.id.quote_txt));
        assertEquals("Socrates", text(card, R.id.author_txt));
        assertEquals(Color.parseColor("#FFFFFF"), ((TextView) card.findViewById(R.id.quote_txt)).getCurrentTextColor());
        assertEquals(Color.parseColor("#1E3A5F"), ((CardView) card).getCardBackgroundColor().getDefaultColor());
        assertEquals("Save", activity.saved_txt.getText().toString());

        show_page(1);
        assertEquals("Aristotle", text(activity.quotes_list.getChildAt(0), R.id.author_txt));
        assertEquals("Saved", activity.saved_txt.getText().toString());
        show_page(2);
        assertEquals("Save", activity.saved_txt.getText().toString());
    }

    @Test
    public void pull_to_refresh_asks_for_the_list_again_and_shows_it_from_the_first_quote() throws Exception {
        launch();
        show_page(2);
        final RecyclerView.Adapter first = activity.quotes_list.getAdapter();
        Start.pull(activity.swiperefresh);
        assertTrue(activity.swiperefresh.isRefreshing());
        Start.waitFor(() -> activity.quotes_list.getAdapter() != first && activity.quotes_list.getChildCount() > 0);
        assertEquals(2, (int) server.count.get("GetQuote"));
        assertNotSame(first, activity.quotes_list.getAdapter());
        assertEquals(0, activity.currentPage);
        assertEquals("Socrates", text(activity.quotes_list.getChildAt(0), R.id.author_txt));
        assertFalse(activity.swiperefresh.isRefreshing());
    }
}
