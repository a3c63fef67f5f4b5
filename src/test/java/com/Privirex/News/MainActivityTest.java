package com.Privirex.News;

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
    public void homeScreenListsTheFeedsAndOpensSignIn() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView feeds = activity.findViewById(R.id.feedsLV);
        assertEquals(activity.getResources().getStringArray(R.array.feed_names).length, feeds.getCount());
        activity.findViewById(R.id.signInB).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
