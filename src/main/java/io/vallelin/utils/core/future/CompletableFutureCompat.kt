/*
 * A one-shot hand-off of a value between threads, built on a latch with a count of one.
 */
package io.vallelin.utils.core.future

import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * A value that one thread completes and another waits for (java.util.concurrent.CompletableFuture is API 24+).
 */
class CompletableFutureCompat<T> {

    private val latch = CountDownLatch(1)

    @Volatile
    private var value: T? = null

    fun complete(value: T) {
        // The value is written before the latch opens, so a waiter the latch releases sees it. A
        // later complete replaces the value, and the latch stays open.
        this.value = value
        latch.countDown()
    }

    /** The completed value, or null when none came within the timeout or the wait was interrupted. */
    fun getSafely(timeout: Long, unit: TimeUnit): T? =
        try {
            // When T is nullable, null can also mean the value was completed as null.
            if (latch.await(timeout, unit)) value else null
        } catch (e: InterruptedException) {
            null
        }
}
