/*
 * Drives Quotes_Activity under Robolectric against a QuotesServer that is started before and
 * stopped after every test. Each test checks what the screens show and what the app sent, looking
 * up server.last by endpoint name for a request body and server.count for call totals. Network
 * replies and scrolls complete asynchronously. So every helper triggers an action and then hands a
 * condition to Start.waitFor before asserting.
 */
package com.zalterio.quotes.AllQuotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalterio.quotes.Categorie.Categories;
import com.zalterio.quotes.R;
import com.zalterio.quotes.Shared.ShareQuotes;
import com.zalterio.quotes.Variables;
import com.quotes.host.QuotesServer;
import com.quotes.host.Start;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Quotes_ActivityTest {
    QuotesServer server;
    Quotes_Activity activity;
    ActivityController<Quotes_Activity> controller;

    @Before
    public void serve() throws Exception {
        // A new server per test, so request counts start from zero each time.
        server = Start.serve();
    }

    @After
    public void stop() {
        server.stop();
    }

    private void launch() throws Exception {
        // setup() takes the activity through create, start and resume, then the wait holds until
        // the first card is laid out.
        controller = Robolectric.buildActivity(Quotes_Activity.class).setup();
        activity = controller.get();
        Start.waitFor(() -> activity.quotes_list.getChildCount() > 0);
    }

    private void show_page(int page) throws Exception {
        activity.quotes_list.scrollToPosition(page);
        // Waits on the activity's own currentPage, so later asserts see the state for that page.
        Start.waitFor(() -> activity.currentPage == page);
    }

    private void choose_category(int position, int quotes) throws Exception {
        Start.choose(Start.open(Categories.class, Start.click(activity, R.id.menubtn)), position);
        // Drives the lifecycle through restart so the activity notices the flag Categories set and
        // reloads with the stored id.
        controller.pause().stop().restart().start().resume();
        Start.waitFor(() -> activity.quotes_list.getAdapter().getItemCount() == quotes);
        assertEquals(quotes, activity.quotes_list.getAdapter().getItemCount());
        // For example, choose_category(3, 0) expects no quotes and the menu GONE.
        assertEquals(quotes == 0 ? View.GONE : View.VISIBLE, activity.quote_menu.getVisibility());
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void no_server_shows_the_error_toast_and_stops_the_spinner() throws Exception {
        // Points the static list URL at an address with no listener, so the first request fails
        // and runs the error path.
        Variables.quotes_list = Start.closedAddress() + "GetQuote";
        activity = Robolectric.buildActivity(Quotes_Activity.class).setup().get();
        Start.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // Must match the message of the failed request exactly.
        assertEquals("Cannot connect to server. Please check Internet.", ShadowToast.getTextOfLatestToast());
        // The spinner has to stop on failure as well as on success.
        assertFalse(activity.swiperefresh.isRefreshing());
    }

    @Test
    public void browse_shows_each_quote_in_its_colours() throws Exception {
        launch();
        assertEquals("device-1", server.last.get("GetQuote").getString("device_id"));
        // No category chosen yet, so the request omits category_id.
        assertFalse(server.last.get("GetQuote").has("category_id"));
        assertEquals(4, activity.quotes_list.getAdapter().getItemCount());
        View card = activity.quotes_list.getChildAt(0);
        assertEquals("The unexamined life is not worth living.", text(card, R.id.quote_txt));
        assertEquals("Socrates", text(card, R.id.author_txt));
        assertEquals(Color.parseColor("#FFFFFF"), ((TextView) card.findViewById(R.id.quote_txt)).getCurrentTextColor());
        assertEquals(Color.parseColor("#1E3A5F"), ((CardView) card).getCardBackgroundColor().getDefaultColor());

        show_page(1);
        assertEquals("Aristotle", text(activity.quotes_list.getChildAt(0), R.id.author_txt));
    }

    @Test
    public void pull_to_refresh_asks_for_the_list_again_and_shows_it_from_the_first_quote() throws Exception {
        launch();
        show_page(2);
        Start.refresh(activity.swiperefresh, activity.quotes_list);
        // Two calls: one at launch and one from the refresh.
        assertEquals(2, (int) server.count.get("GetQuote"));
        // A refresh resets the page to 0, so the first quote is back on screen.
        assertEquals(0, activity.currentPage);
        assertEquals("Socrates", text(activity.quotes_list.getChildAt(0), R.id.author_txt));
        assertFalse(activity.swiperefresh.isRefreshing());
    }

    @Test
    public void a_reply_without_a_quotes_array_empties_the_list_and_hides_the_menu() throws Exception {
        launch();
        // Here "msg" holds a string instead of an array. The activity must empty the list and hide
        // the menu rather than keep the old cards.
        activity.Parse_quotes_list("{\"msg\":\"No quotes\"}");
        Start.waitFor(() -> activity.quotes_list.getChildCount() == 0);
        assertEquals(0, activity.quotes_list.getChildCount());
        assertEquals(View.GONE, activity.quote_menu.getVisibility());
    }

    @Test
    public void a_chosen_category_filters_the_list_and_all_quotes_lifts_the_filter() throws Exception {
        launch();
        // Row 0 is All Quotes, so row 2 is the second server category, sent as category_id "2".
        choose_category(2, 2);
        assertEquals("2", server.last.get("GetQuote").getString("category_id"));
        assertEquals("Aristotle", text(activity.quotes_list.getChildAt(0), R.id.author_txt));
        choose_category(3, 0);
        // Row 0 stores id "0", after which the request drops category_id and all four quotes
        // return.
        choose_category(0, 4);
        assertFalse(server.last.get("GetQuote").has("category_id"));
    }

    @Test
    public void share_shows_the_quote_on_screen_and_sends_its_text_and_author() throws Exception {
        launch();
        show_page(1);
        // Sharing from page 1 must carry Aristotle's quote, not the first.
        ShareQuotes share = Start.open(ShareQuotes.class, Start.click(activity, R.id.share_layout));
        assertEquals("Knowing yourself is the beginning of all wisdom.", text(share.getWindow().getDecorView(), R.id.quote_txt));
        Intent chooser = Start.click(share, R.id.share_btn);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Knowing yourself is the beginning of all wisdom.\n- Aristotle", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void about_shows_the_dialog_and_more_info_opens_its_link() throws Exception {
        launch();
        // In this app the saved_quotes button opens the About dialog, not a saved list.
        activity.saved_quotes.performClick();
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("About App", shadowOf(about).getTitle().toString());
        assertTrue(text(about.getWindow().getDecorView(), R.id.tv_contact_us).startsWith("This app contains"));
        // The negative button is the one that starts the browser intent checked below.
        about.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Waits until the click has queued a started activity before taking it.
        Start.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent browse = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("http://more-info.example/", browse.getDataString());
    }
}
