/*
 * Checks under Robolectric that converting SystemClock.elapsedRealtimeNanos() to Unix milliseconds
 * gives the current wall-clock time within one second.
 */
package io.vallelin.utils.android.time

import android.os.SystemClock
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TimeUtilsTest {

    @Test
    fun aNanosecondTimestampSinceBootIsNow() {
        val now = System.currentTimeMillis()
        assertEquals(now.toDouble(), convertTimestampNanoToUnixTimeInMillis(SystemClock.elapsedRealtimeNanos()).toDouble(), 1000.0)
    }
}
