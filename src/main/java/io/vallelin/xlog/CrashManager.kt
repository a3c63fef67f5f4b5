/*
 * Installs or refreshes the handler that records uncaught exceptions. Calls are synchronized, so
 * two threads can't both install one.
 */
package io.vallelin.xlog

import io.vallelin.xlog.data.ConfigSettings
import io.vallelin.xlog.data.LogRepository

/**
 * Keeps the [XLogExceptionHandler] installed as the default uncaught exception handler, in front of the handler that
 * was installed before it.
 */
object CrashManager {

    /** Installs the handler, or, when it is installed already, gives it the new repository and settings. */
    @JvmStatic
    @Synchronized
    fun ensureInitialization(configSettings: ConfigSettings, logRepository: LogRepository?): CrashManager {
        val installed = XLogExceptionHandler.getDefaultExceptionHandler()
        if (installed != null) {
            // Passes back the handler's own stored previous handler, so a repeat call keeps the
            // same one to forward to.
            installed.reinitialize(installed.defaultExceptionHandler, logRepository, configSettings)
        } else {
            // Read before replacing it, so the new handler can still hand crashes to whatever
            // handled them before.
            val previous = Thread.getDefaultUncaughtExceptionHandler()
            Thread.setDefaultUncaughtExceptionHandler(
                XLogExceptionHandler.getInstance(previous, logRepository, configSettings)
                    .apply { reinitialize(previous, logRepository, configSettings) }
            )
        }
        return this
    }
}
