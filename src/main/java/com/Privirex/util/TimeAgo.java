/*
 * Relative-time formatter. It parses the date in the US locale and the device's default time zone,
 * subtracts it from now, and picks the largest unit that fits, rounding down.
 */
package com.Privirex.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Turns a "yyyy-MM-dd HH:mm:ss" date into how long ago it was; a date it can't read is given back as it came.
 */
public class TimeAgo {

    private static final long MINUTE = 60_000L, HOUR = 60 * MINUTE, DAY = 24 * HOUR;

    public static String getTimeAgo(String date) {
        Date then;
        try {
            then = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date);
        } catch (ParseException | NullPointerException e) {
            return date;
        }
        // A date in the future gives a negative gap, which also reads as "just now".
        long ago = System.currentTimeMillis() - then.getTime();
        if (ago < MINUTE) {
            return "just now";
        } else if (ago < HOUR) {
            return plural(ago / MINUTE, "minute");
        } else if (ago < DAY) {
            return plural(ago / HOUR, "hour");
        } else if (ago < 2 * DAY) {
            return "yesterday";
        }
        return plural(ago / DAY, "day");
    }

    private static String plural(long count, String unit) {
        // For example, 1 gives "1 minute ago" and 5 gives "5 minutes ago".
        return count + " " + unit + (count == 1 ? "" : "s") + " ago";
    }
}
