/*
 * Robolectric test of the home screen: it builds MainActivity through its full lifecycle, checks
 * that the feed list has one row per feed_names entry, then clicks each navigation button and the
 * second feed row and reads the intents the activity started.
 */
package com.Privirex.News;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void homeScreenListsTheFeedsAndOpensTheOtherScreens() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView feeds = activity.findViewById(R.id.feedsLV);
        assertEquals(activity.getResources().getStringArray(R.array.feed_names).length, feeds.getCount());
        // buttons[i] must open screens[i], so the two arrays are kept in the same order.
        int[] buttons = {R.id.signInB, R.id.latestNewsB, R.id.favouritesB, R.id.settingsB, R.id.privacyB};
        Class<?>[] screens = {LoginActivity.class, LatestNewsActivity.class, FavouriteList.class,
                SettingsActivity.class, PrivacyPolicyActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            // getNextStartedActivity takes the oldest unread intent off the queue, so each click
            // is checked against exactly the intent it started.
            assertEquals(screens[i].getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }

        // Position 1 is the second feed; its intent carries the name shown as menu_text and the
        // feed address as rssLink.
        feeds.performItemClick(feeds.getChildAt(1), 1, 1);
        Intent feed = shadowOf(activity).getNextStartedActivity();
        assertEquals(RSSFeedActivity.class.getName(), feed.getComponent().getClassName());
        assertEquals("Politics", feed.getStringExtra("menu_text"));
        assertEquals("https://www.backend.example/feeds/politics.xml", feed.getStringExtra("rssLink"));
    }
}
