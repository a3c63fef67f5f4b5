/*
 * Small helpers for a fixed-size thread pool: building it, handing it work and asking whether it
 * still takes work.
 */
package io.vallelin.utils.core.threads

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * execute gives no Future, so an exception thrown by action goes to the worker thread's uncaught
 * exception handler.
 */
fun ThreadPoolExecutor.callExec(action: () -> Unit) {
    execute(action)
}

/**
 * Returns false as soon as shutdown starts, even while queued tasks still run.
 */
fun ThreadPoolExecutor.isCurrentlyAlive(): Boolean {
    val terminatingShutDownOrTerminated = isTerminating || isShutdown || isTerminated

    if (terminatingShutDownOrTerminated)
        return false

    return true
}

fun provideWithThreadPoolExecutor(): ThreadPoolExecutor {
    // Core and max size are both twice the processor count, so the pool never adds threads; extra
    // tasks wait in the unbounded queue.
    return ThreadPoolExecutor(
        Runtime.getRuntime().availableProcessors() * 2,
        Runtime.getRuntime().availableProcessors() * 2,
        5L,
        TimeUnit.SECONDS,
        LinkedBlockingQueue()
    )
}
