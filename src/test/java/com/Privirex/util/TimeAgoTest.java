/*
 * Checks TimeAgo.getTimeAgo by formatting a moment a given number of milliseconds before now in
 * the yyyy-MM-dd HH:mm:ss pattern it reads.
 */
package com.Privirex.util;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;

public class TimeAgoTest {

    private static String ago(long millis) {
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                .format(new Date(System.currentTimeMillis() - millis));
        return TimeAgo.getTimeAgo(date);
    }

    @Test
    public void givesHowLongAgoAndKeepsWhatItCantRead() {
        assertEquals("just now", ago(5_000));
        assertEquals("1 minute ago", ago(90_000));
        // The extra minute keeps the value clear of a bucket boundary, so the few milliseconds the
        // test takes cannot drop it into a lower bucket: 3 hours plus 1 minute reads 3 hours ago.
        assertEquals("3 hours ago", ago(3 * 3_600_000 + 60_000));
        assertEquals("yesterday", ago(30 * 3_600_000L));
        assertEquals("5 days ago", ago(5 * 86_400_000L + 60_000));
        assertEquals("last week", TimeAgo.getTimeAgo("last week"));
        assertEquals(null, TimeAgo.getTimeAgo(null));
    }
}
