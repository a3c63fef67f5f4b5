/*
 * Replaces the default uncaught-exception handler with a wrapper. The wrapper drops one known Play
 * services failure and forwards other throwables to the previous default handler. It is built once
 * and cached, so handleOnAnyThread takes effect only on the first install.
 */
package io.vallelin.locs.common.utils

import io.vallelin.locs.utils.ThreadUtils

object GmsExceptionUtils {
    @Volatile
    private var cachedHandler: Thread.UncaughtExceptionHandler? = null

    fun isGMSException(throwable: Throwable?): Boolean {
        // Matches only when the top stack frame names a com.google.android.gms class and the
        // message contains the "Results have already been set" text.
        return throwable?.stackTrace?.first()
                .toString()
                .contains("com.google.android.gms") &&
                throwable?.message?.contains("Results have already been set")  ?: false
    }

    fun handleGMSException(handleOnAnyThread: Boolean = false) {
        try {
                if (cachedHandler == null) {
                    Thread.setDefaultUncaughtExceptionHandler(
                            getInstance(handleOnAnyThread)
                    )
                }

        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    private fun getInstance(handleOnAnyThread: Boolean): Thread.UncaughtExceptionHandler {
        val localInstance = cachedHandler
        return localInstance ?: synchronized(this) {
            cachedHandler
                    ?: getUncaughtExceptionHandler(handleOnAnyThread = handleOnAnyThread)
                            .also {
                                cachedHandler = it
                            }
        }
    }

    private fun getUncaughtExceptionHandler(
            rootHandler: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler(),
            handleOnAnyThread: Boolean = false
    ) = object : Thread.UncaughtExceptionHandler {
        override fun uncaughtException(thread: Thread, throwable: Throwable) {
            if (isGMSException(throwable)) {
                if (handleOnAnyThread || ThreadUtils.isMainThread(thread)) {
                   return
                }
            }

            rootHandler?.uncaughtException(thread, throwable)
        }
    }

}
