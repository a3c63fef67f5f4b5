/*
 * Enqueues BasicInitializationWorker as unique work with KEEP, so a pending request under the same
 * name stays, then awaits the enqueue operation's result without blocking a thread, swallowing any
 * failure through runCatching.
 */
package io.vallelin.locs.initialize

import androidx.work.DirectExecutor
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.concurrent.ExecutionException

internal object BasicInitializationEnqueuer {

    suspend fun enqueueSafely() {
        runCatching {
            val workRequest = OneTimeWorkRequest.from(BasicInitializationWorker::class.java)
            val operation = WorkManager.getInstance().enqueueUniqueWork(
                BasicInitializationWorker.UNIQUE_WORK_NAME,
                ExistingWorkPolicy.KEEP,
                workRequest
            )
            val future = operation.result
            // A finished future is read at once, rethrowing the ExecutionException's cause;
            // otherwise the coroutine suspends until AwaitRunnable runs as a listener on the
            // direct executor.
            if (future.isDone()) {
                try {
                    future.get()
                } catch (exception: ExecutionException) {
                    throw (exception.cause ?: exception)
                }
            } else {
                suspendCancellableCoroutine<Any?> { continuation ->
                    future.addListener(AwaitRunnable(continuation, future), DirectExecutor.INSTANCE)
                }
            }
        }
    }

}
