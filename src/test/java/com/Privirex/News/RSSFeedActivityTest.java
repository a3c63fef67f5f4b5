/*
 * Drives RSSFeedActivity against feeds served by the StubServer. open() stores an RSS document
 * under a test path, starts the activity with that address and a header title, and runs the main
 * looper until the list adapter appears. The tests then read rows from the adapter and check the
 * header text, the date formatting and its fallback, the early stop at an empty link, and which
 * screens taps open.
 */
package com.Privirex.News;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RSSFeedActivityTest {

    @Rule
    public final Screens.Server server = new Screens.Server();

    @Before
    public void setUp() throws Exception {
        // Dates are formatted in the default time zone; fixing it to UTC makes the +0000 pubDates
        // show their own clock time, so 18:05 reads 06:05 PM on any machine.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    private static String item(String title, String link, String date) {
        return "<item><title>" + title + "</title><link>" + link + "</link><pubDate>" + date + "</pubDate></item>";
    }

    /**
     * Each call replaces the body stored at the test path, so the feed is exactly the items the
     * test passes, in that order.
     */
    private RSSFeedActivity open(String... items) {
        server.stub.feeds.put("/feeds/test.xml", "<rss><channel>" + String.join("", items) + "</channel></rss>");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RSSFeedActivity.class)
                .putExtra("rssLink", "https://www.backend.example/feeds/test.xml").putExtra("menu_text", "Test feed");
        RSSFeedActivity activity = Robolectric.buildActivity(RSSFeedActivity.class, intent).setup().get();
        // waitFor idles the main looper until the adapter is set, so no test reads the list before
        // the fetched feed has been handled.
        Screens.waitFor(() -> activity.getListAdapter() != null);
        return activity;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheItemsUnderTheHeaderAndOpensATappedRow() {
        RSSFeedActivity activity = open(
                item("One", "https://www.publisher.example/1", "Mon, 10 Jan 2022 09:30:00 +0000"),
                item("Two", "https://www.publisher.example/2", "Tue, 11 Jan 2022 18:05:00 +0000"),
                item("Three", "https://www.publisher.example/3", "yesterday"));
        ListView list = activity.getListView();
        ListAdapter adapter = list.getAdapter();
        assertEquals("Test feed", ((TextView) activity.findViewById(R.id.textView)).getText().toString());
        assertEquals(3, adapter.getCount());
        View first = adapter.getView(0, null, list);
        assertEquals("One", text(first, R.id.title));
        assertEquals("Monday, 10 January 2022 - 09:30 AM", text(first, R.id.pub_date));
        assertEquals("Tuesday, 11 January 2022 - 06:05 PM", text(adapter.getView(1, null, list), R.id.pub_date));
        // A pubDate that does not parse, such as yesterday, is shown as given rather than dropped.
        assertEquals("yesterday", text(adapter.getView(2, null, list), R.id.pub_date));

        // getView with a null convertView inflates a fresh row, so second is a new view for
        // position 1, not the one read above.
        View second = adapter.getView(1, null, list);
        list.performItemClick(second, 1, 1);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://www.publisher.example/2", opened.getStringExtra("url"));
    }

    @Test
    public void anItemWithAnEmptyLinkEndsTheList() {
        RSSFeedActivity activity = open(
                item("One", "https://www.publisher.example/1", "yesterday"),
                item("No link", "", "yesterday"),
                item("Three", "https://www.publisher.example/3", "yesterday"));
        // Only the first item is listed: reading stops at the item whose link is empty, so the
        // third item, though complete, is never reached.
        assertEquals(1, activity.getListAdapter().getCount());
    }

    @Test
    public void headerButtonsGoBackAndToFavourites() {
        RSSFeedActivity activity = open(item("One", "https://www.publisher.example/1", "yesterday"));
        activity.findViewById(R.id.ivFavouriteList).performClick();
        assertEquals(FavouriteList.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.ivBack).performClick();
        assertTrue(activity.isFinishing());
    }
}
