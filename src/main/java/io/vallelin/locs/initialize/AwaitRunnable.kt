package io.vallelin.locs.initialize

import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.CancellableContinuation
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class AwaitRunnable(
    private val cancellableContinuation: CancellableContinuation<Any?>,
    private val thisAwait: ListenableFuture<*>,
) : Runnable {

    override fun run() {
        try {
            cancellableContinuation.resume(thisAwait.get())
        } catch (t: Throwable) {
            // Unwraps one level, so a wrapped failure surfaces as its underlying cause.
            val cause: Throwable = t.cause ?: t
            // A cancellation cancels the continuation instead of resuming it with an error.
            if (t is CancellationException) {
                cancellableContinuation.cancel(cause)
            } else {
                cancellableContinuation.resumeWithException(cause)
            }
        }
    }

}
