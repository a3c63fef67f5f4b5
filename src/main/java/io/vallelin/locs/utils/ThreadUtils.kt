/*
 * Runs actions on one lazily created thread pool shared by every caller, and tells whether a given
 * thread is the main looper's.
 */
package io.vallelin.locs.utils

import android.os.Looper
import io.vallelin.utils.core.threads.callExec
import io.vallelin.utils.core.threads.provideWithThreadPoolExecutor

/** The SDK's background threads. */
object ThreadUtils {

    private val executor by lazy { provideWithThreadPoolExecutor() }

    fun execute(action: () -> Unit) = executor.callExec(action)

    fun isMainThread(thread: Thread): Boolean = thread == Looper.getMainLooper().thread
}
