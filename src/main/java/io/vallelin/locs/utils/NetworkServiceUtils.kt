package io.vallelin.locs.utils

import io.vallelin.networkmodule.network.networking.ipv4.Ipv4Repository
import io.vallelin.utils.logging.XLog
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

/**
 * Retrieves ipv4 address and ipv4 time or fallbacks to the last ipv4 values
 * `if (ipv4Age <= maxAge)`, or falls back to default ipv4 values `-1", -1`.
 *
 * @param ipv4Repository [Ipv4Repository]
 * @param maxAgeMinutes [Int]
 * @param onSuccess Function0<Unit>
 * @return Pair<String, Long>
 * */
internal suspend fun getIpv4AndTimeOrFallback(ipv4Repository: Ipv4Repository,
                                              maxAgeMinutes: Int,
                                              onSuccess: () -> Unit = {}): Pair<String, Long> {
    // onSuccess runs only when the fetch returns without throwing.
    return try {
        ipv4Repository.getClientIPV4AddressAndIPV4Time()
            .also { onSuccess() }

    } catch (e: Throwable) {
        // Cancellation must propagate so the calling coroutine stops.
        if (e is CancellationException) throw e
        XLog.w(e)

        // The comparison is strict. With maxAgeMinutes 30, an age of 30 still returns the last
        // values, while 31 returns ("-1", -1).
        when {
          /* Use default values if last known ipv4 age
           *  is greater than maxAge param. */
            (maxAgeMinutes < ipv4Repository.getIpv4AgeInMinutes()) -> {
                ipv4Repository.provideDefaultIpv4AndTime()
            }

          /* Retrieve last known ipv4 values when
           *  ipv4 age is not greater than maxAge param. */
            else -> {
                Pair(
                    ipv4Repository.getLastIpv4(),
                    ipv4Repository.getLastIpv4Time()
                )
            }
        }
    }
}


// ================================================================
// Convenience methods[Repository]
// ================================================================


/**
 * @param currentMillis Long
 * @return Long
 * */
fun Ipv4Repository.getIpv4AgeInMinutes(currentMillis: Long = System.currentTimeMillis()) : Long {
    // toMinutes truncates, e.g. 119,999 ms is 1 minute. A future last time gives a negative age.
    return TimeUnit.MILLISECONDS.toMinutes(currentMillis - getLastIpv4Time())
}


/**
 * Default ipv4 address and time used when no recent ipv4 values are available.
 *
 * @receiver [Ipv4Repository]
 * @return [Pair]<String,Long>
 * */
fun Ipv4Repository.provideDefaultIpv4AndTime() = Pair("-1", -1L)
