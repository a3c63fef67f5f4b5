/*
 * Acts as a future listener that feeds a ListenableFuture's outcome into a suspended coroutine,
 * resuming it with the value or cancelling or failing it on error.
 */
package io.vallelin.locs.initialize

import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.CancellableContinuation
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class AwaitRunnable(
    private val cancellableContinuation: CancellableContinuation<Any?>,
    private val future: ListenableFuture<*>,
) : Runnable {

    override fun run() {
        try {
            cancellableContinuation.resume(future.get())
        } catch (throwable: Throwable) {
            // Failures from get usually arrive wrapped, so the cause is unwrapped; a throwable
            // without a cause is used as is.
            val cause: Throwable = throwable.cause ?: throwable
            if (throwable is CancellationException) {
                cancellableContinuation.cancel(cause)
            } else {
                cancellableContinuation.resumeWithException(cause)
            }
        }
    }

}
