package io.vallelin.locs.initialize

import androidx.work.h
import androidx.work.l
import androidx.work.q
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.concurrent.ExecutionException

internal object BasicInitializationEnqueuer {

    suspend fun enqueueSafely() {
        // Any failure, including a rethrown cause, is caught here and not passed to the caller.
        runCatching {
            val workRequest = l.a(BasicInitializationWorker::class.java)
            val operation = q.a().a(
                "BasicInitializationWorker",
                h.KEEP,
                workRequest
            )
            val future = operation.a()
            // If the future has already finished, read its result directly and skip suspending.
            if (future.isDone()) {
                try {
                    future.get()
                } catch (e: ExecutionException) {
                    // Rethrow the cause so runCatching records the real error, not the wrapper.
                    throw (e.cause ?: e)
                }
            } else {
                // Otherwise suspend until AwaitRunnable resumes, cancels or fails the
                // continuation.
                suspendCancellableCoroutine<Any?> { continuation ->
                    future.a(AwaitRunnable(continuation, future), androidx.work.f.INSTANCE)
                }
            }
        }
    }

}
