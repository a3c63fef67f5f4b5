/*
 * Stores the throwable as an exception log at Log.ASSERT priority through XLogger's repository,
 * skipping storage when XLogger is not initialized or has no repository, then runs the follow-up
 * action.
 */
package io.vallelin.locs.initialize

import android.util.Log
import io.vallelin.xlog.XLogger

internal class StoreExceptionAction(
    private val throwable: Throwable,
    private val actionAfterFinished: () -> Unit
) : () -> Unit {

    override fun invoke() {
        if (XLogger.isInitialized()) {
            val logRepository = XLogger.getOrNull()?.logRepository
            if (logRepository != null) {
                val exceptionLog = logRepository.mapToExceptionLog(
                    throwable,
                    false,
                    false,
                    Log.ASSERT
                )
                logRepository.exceptionDao.incrementAndInsert(exceptionLog)
            }
        }
        actionAfterFinished.invoke()
    }
}
