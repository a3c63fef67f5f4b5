/*
 * Retries a blocking action while a predicate accepts its errors. retryOrNull and retryOrElse wrap
 * retryOrThrow, log the final failure with XLog.v, and turn it into null or a fallback value.
 */
package io.vallelin.locs.errors

import io.vallelin.utils.logging.XLog
import java.util.concurrent.CancellationException

fun <T : Any> retryOrNull(
    times: Long,
    action: () -> T,
    predicate: (Throwable) -> Boolean
): T? = runCatching { return retryOrThrow(times, action, predicate) }
    .onFailure { XLog.v(it) }
    .getOrNull()

fun <T : Any> retryOrElse(
    times: Long,
    action: () -> T,
    predicate: (Throwable) -> Boolean,
    onRetriesFailed: (Throwable) -> T
): T = runCatching { return retryOrThrow(times, action, predicate) }
    .onFailure { XLog.v(it) }
    .getOrElse { return onRetriesFailed(it) }

/**
 * Runs [action], retrying up to [times] more times while [predicate] accepts the error.
 * Cancellation is never retried.
 */
fun <T : Any> retryOrThrow(
    times: Long,
    action: () -> T,
    predicate: (Throwable) -> Boolean
): T {
    var retries = 0L
    while (true) {
        try {
            return action()
        } catch (e: Throwable) {
            if (e is CancellationException) throw e
            // The predicate runs before the count check, so it also sees the last error. With
            // times = 2 the third failure throws, and times ≤ 0 allows only one attempt.
            if (!predicate(e) || retries >= times) throw e
        }
        retries++
    }
}
