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
        activity.findViewById(R.id.signInB).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.favouritesB).performClick();
        assertEquals(FavouriteList.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        feeds.performItemClick(feeds.getChildAt(1), 1, 1);
        Intent feed = shadowOf(activity).getNextStartedActivity();
        assertEquals(RSSFeedActivity.class.getName(), feed.getComponent().getClassName());
        assertEquals("Politics", feed.getStringExtra("menu_text"));
        assertEquals("https://www.backend.example/feeds/politics.xml", feed.getStringExtra("rssLink"));
    }
}
