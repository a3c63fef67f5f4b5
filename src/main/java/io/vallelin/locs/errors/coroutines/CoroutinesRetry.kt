/*
 * Suspending counterpart of the blocking retry helpers, using the same loop over a suspend action.
 * Unlike the blocking wrappers, these log nothing and rethrow CancellationException, so coroutine
 * cancellation still propagates.
 */
package io.vallelin.locs.errors.coroutines

import java.util.concurrent.CancellationException

suspend fun <T : Any> retryOrNull(
    times: Long,
    action: suspend () -> T,
    predicate: (Throwable) -> Boolean
): T? = runCatching { return retryOrThrow(times, action, predicate) }
    .getOrElse { if (it is CancellationException) throw it else null }

suspend fun <T : Any> retryOrElse(
    times: Long,
    action: suspend () -> T,
    predicate: (Throwable) -> Boolean,
    onRetriesFailed: (Throwable) -> T
): T = runCatching { return retryOrThrow(times, action, predicate) }
    .getOrElse { if (it is CancellationException) throw it else return onRetriesFailed(it) }

suspend fun <T : Any> retryOrThrow(
    times: Long,
    action: suspend () -> T,
    predicate: (Throwable) -> Boolean
): T {
    var retries = 0L
    while (true) {
        try {
            return action()
        } catch (e: Throwable) {
            if (e is CancellationException) throw e
            // The count rule matches the blocking loop: retries counts failures already retried,
            // so times = 1 gives two attempts before the error escapes.
            if (!predicate(e) || retries >= times) throw e
        }
        retries++
    }
}
