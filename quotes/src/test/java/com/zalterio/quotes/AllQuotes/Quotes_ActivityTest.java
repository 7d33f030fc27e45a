package com.zalterio.quotes.AllQuotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.zalterio.quotes.Variables;
import com.quotes.host.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Quotes_ActivityTest {

    @Test
    public void no_server_shows_the_error_toast_and_stops_the_spinner() throws Exception {
        Variables.quotes_list = Start.closedAddress() + "GetQuote";
        final Quotes_Activity activity = Robolectric.buildActivity(Quotes_Activity.class).setup().get();
        Start.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Cannot connect to server. Please check Internet.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.swiperefresh.isRefreshing());
    }
}
