/*
 * Blocks the caller until WorkManager is available and AndroidValleLinImpl has been initialized,
 * or until the timeout passes. A new thread polls WorkManager once a second, then runs
 * initialization and reports through an internal listener. That listener completes the future the
 * caller waits on and forwards the result to an optional external listener. Debug mode and a
 * disabled AndroidValleLin skip the wait.
 */
package io.vallelin.locs.contextprovider

import android.content.Context
import androidx.work.WorkManager
import io.vallelin.consent.network.contracts.ResultCallback
import io.vallelin.locs.initialize.AndroidValleLin
import io.vallelin.locs.initialize.AndroidValleLinImpl
import io.vallelin.utils.core.future.CompletableFutureCompat
import io.vallelin.utils.core.time.Duration
import io.vallelin.utils.core.time.IDuration
import io.vallelin.utils.logging.XLog
import java.util.concurrent.TimeUnit

/**
 * @suppress
 */
internal object ValleLinProviderHelper {

    fun waitForWorkManagerThenInitialize(context: Context,
                                         timeout: IDuration = Duration(10, TimeUnit.MINUTES),
                                         listener: Listener? = null,
                                         isDebugMode: Boolean = false) {

        // In debug mode the listener is never called.
        if (isDebugMode) {
            XLog.i("We won't wait for WorkManager because we're in debugMode mode.")
            return
        }

        if (!AndroidValleLin.isEnabled(context)) {
            listener?.onCompleted(false)
            return
        }

        val future = CompletableFutureCompat<Boolean>()
        executeTask(context, internalListener(future, listener))
        // Waits at most the timeout, ten minutes by default; the worker thread is not stopped
        // here, so it can still finish and call the listener afterwards.
        future.getSafely(timeout.duration, timeout.timeUnit)
    }

    @Synchronized fun executeTask(context: Context, internalListener: Listener) {
        Thread(ExecutionRunnable(internalListener, context)).start()
    }

    /**
     * False only while WorkManager.getInstance() throws IllegalStateException; other exceptions propagate.
     */
    fun isWorkManagerInitialized(): Boolean {
        return try {
            WorkManager.getInstance()
            true
        } catch (e: IllegalStateException) {
            false
        }
    }

    private fun internalListener(completableFutureCompat: CompletableFutureCompat<Boolean>,
                                 externalListener: Listener? = null): Listener {

        return object : Listener {

            override fun onCompleted(success: Boolean) {
                // The future gets true even when initialization failed; only the external listener
                // sees the real outcome.
                completableFutureCompat.complete(true)
                externalListener?.onCompleted(success)
            }
        }
    }

    private class ExecutionRunnable(private val internalListener: Listener,
                                    private val context: Context) : Runnable {

        override fun run() {
            while (!isWorkManagerInitialized()) {
                try {
                    // An interrupt is only logged, and polling goes on.
                    Thread.sleep(TimeUnit.SECONDS.toMillis(1))
                } catch (e: InterruptedException) {
                    XLog.i(e)
                }
            }
            // Any Throwable from initialization is logged and reported as false, so the listener
            // is still called.
            val success = try {
                AndroidValleLinImpl.initializeIfEnabled(context, ResultCallback { XLog.d(it.toString()) })
                true
            } catch (e: Throwable) {
                XLog.e(e)
                false
            }
            internalListener.onCompleted(success)
        }
    }

    /**
     * @suppress
     */
    internal interface Listener {
        fun onCompleted(success: Boolean)
    }

}
