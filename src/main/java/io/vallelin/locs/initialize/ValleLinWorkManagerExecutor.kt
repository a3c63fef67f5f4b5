/*
 * Runs WorkManager work on a fixed-size pool, since core and maximum sizes match. The default size
 * is the CPU count minus one, held between 2 and 4: 8 CPUs give 4, and 2 CPUs give 2.
 */
package io.vallelin.locs.initialize

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Fixed-size thread pool executor for WorkManager work.
 */
internal open class ValleLinWorkManagerExecutor(

    corePoolSize: Int = Math.max(2, Math.min(Runtime.getRuntime().availableProcessors() - 1, 4))

) : ThreadPoolExecutor(corePoolSize, corePoolSize,

    0L, TimeUnit.MILLISECONDS, LinkedBlockingQueue()) {

    companion object {

        internal val valleLinWorkManagerExecutor: ValleLinWorkManagerExecutor by lazy {
            ValleLinWorkManagerExecutor()
        }

    }

    /**
     * Synchronizes remove all and follow with purge.
     */
    @Synchronized
    fun removeAndPurge() {
        // Queued tasks that have not started are dropped. Running tasks keep going.
        queue.forEach {
            remove(it)
        }
        purge()
    }

}
