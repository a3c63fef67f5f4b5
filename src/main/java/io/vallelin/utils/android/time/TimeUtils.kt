/*
 * Converts timestamps counted from boot into Unix milliseconds by adding the wall-clock time of
 * boot, which is worked out again on every call.
 */
package io.vallelin.utils.android.time

import android.os.SystemClock
import java.util.concurrent.TimeUnit

/**
 * Microseconds since boot; for example, 50,000,000 µs is 50,000 ms after boot.
 */
internal fun convertTimestampMicroSinceBootToUnixMillis(
    timestampSinceBoot: Long
): Long = convertTimestampSinceBootToUnixMillis(timestampSinceBoot, TimeUnit.MICROSECONDS)

/**
 * Nanoseconds since boot; fractions of a millisecond are dropped.
 */
internal fun convertTimestampNanoSinceBootToUnixMillis(
    timestampSinceBoot: Long
): Long = convertTimestampSinceBootToUnixMillis(timestampSinceBoot, TimeUnit.NANOSECONDS)

/**
 * Boot time in wall-clock millis is taken as now minus elapsedRealtime, and adding the
 * boot-relative value gives Unix millis. For example, with now 1,000,000 and elapsed 400,000, boot
 * is at 600,000, so 50,000,000 µs maps to 650,000. toMillis truncates sub-millisecond parts.
 */
internal fun convertTimestampSinceBootToUnixMillis(timestampSinceBoot: Long, timeUnit: TimeUnit): Long {
    val currentTimeMillis = System.currentTimeMillis()
    val elapsedRealTimeMillis = SystemClock.elapsedRealtime()
    // The two clocks are read a moment apart, and any wall-clock change shifts every result.
    val delta = currentTimeMillis - elapsedRealTimeMillis
    val millisSinceBoot = timeUnit.toMillis(timestampSinceBoot)

    return delta + millisSinceBoot
}

/**
 * Same arithmetic as the nanosecond converter, written inline, with the two clocks read in the
 * same order.
 */
internal fun convertTimestampNanoToUnixTimeInMillis(timestamp: Long) = (System.currentTimeMillis() - SystemClock.elapsedRealtime()) +
        TimeUnit.NANOSECONDS.toMillis(timestamp)
