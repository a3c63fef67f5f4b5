package io.vallelin.locs.initialize

import io.vallelin.xlog.XLogger

internal class StoreExceptionAction(
    private val throwable: Throwable,
    private val actionAfterFinished: () -> Unit
) : () -> Unit {

    override fun invoke() {
        // Storing is skipped when the logger isn't initialized or has no repository.
        if (XLogger.isInitialized()) {
            val instance = XLogger.getOrNull()
            val logRepository = instance?.logRepository
            if (logRepository != null) {
                val exceptionLog = logRepository.mapToExceptionLog(
                    throwable,
                    false,
                    false,
                    7
                )
                logRepository.exceptionDao.incrementAndInsert(exceptionLog)
            }
        }
        // Runs after the store attempt, including when storing was skipped.
        actionAfterFinished.invoke()
    }
}
