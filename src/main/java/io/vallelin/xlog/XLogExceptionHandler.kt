package io.vallelin.xlog

import android.util.Log
import io.vallelin.xlog.data.ConfigSettings
import io.vallelin.xlog.data.LogRepository
import java.lang.Thread.UncaughtExceptionHandler
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * xLog global exception handler to handle uncaught exceptions.
 *
 */
open class XLogExceptionHandler(
    var defaultExceptionHandler: UncaughtExceptionHandler?,
    @Volatile var logRepository: LogRepository?,
    private var configSettings: ConfigSettings
) : UncaughtExceptionHandler {

    companion object {

        @Volatile
        private var INSTANCE: XLogExceptionHandler? = null

        val isInitialized: Boolean
            get() = INSTANCE != null

        val isNotInitialized: Boolean
            get() = !isInitialized


        @JvmStatic
        fun getInstance(
            defaultExceptionHandler: UncaughtExceptionHandler?,
            logRepository: LogRepository?,
            configSettings: ConfigSettings
        ): XLogExceptionHandler {

            // Double-checked locking over the volatile INSTANCE. Once an instance exists, later
            // calls return it and ignore their arguments; use reinitialize to change them.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: XLogExceptionHandler(
                    defaultExceptionHandler = defaultExceptionHandler,
                    logRepository = logRepository,
                    configSettings = configSettings)
                    .also { INSTANCE = it }
            }
        }


        fun getDefaultExceptionHandler(): XLogExceptionHandler? {
            // Null when no default handler is installed or when it is not an XLogExceptionHandler.
            return Thread.getDefaultUncaughtExceptionHandler() as? XLogExceptionHandler
        }

    }




    /**
     * Determines whether the stack trace of an exception mentions the given package or one of the
     * given comma-separated packages.
     *
     * @param throwable The thrown [Throwable] object.
     * @param targetPackage One package, or several separated by commas, to look for in the stack trace.
     *
     * @return Returns a Boolean value -- true if the stack trace mentions a package else false.
     */
     fun stackTraceMentions(throwable: Throwable, targetPackage: String): Boolean {
         // Lazy, so the stack trace is only rendered when there is a package to match.
         val stackTraceString: String by lazy { Log.getStackTraceString(throwable) }

         // An empty package list never suppresses.
         if (targetPackage.isNotEmpty()) {
             return if (targetPackage.contains(","))
                 // Entries are not trimmed, so "a, b" looks for " b". An empty entry, as from a
                 // trailing comma, matches every trace.
                 targetPackage.split(",")
                     .any { stackTraceString.contains(it) }
             else stackTraceString.contains(targetPackage)
         }
         return false
    }


    override fun uncaughtException(thread: Thread, e: Throwable?) {
        if (e != null) {
            Log.i("XLogExceptionHandler", "defaultHandler = $defaultExceptionHandler")
            Log.i("XLogExceptionHandler", "thread = $thread, exception = $e")

            // Only crashes whose trace mentions crashPackage are recorded; all others go straight
            // to the previous handler.
            if (stackTraceMentions(e, configSettings.crashPackage)) {

                GlobalScope.launch {
                    // A suppressed crash is recorded but never handed to the previous handler.
                    if (stackTraceMentions(e, configSettings.suppressedPackages)) {
                        val isSuppressed = true
                        logRepository?.endFailedTransaction(e, false, isSuppressed)

                    } else {
                        val isCrashedException = true
                        val isSuppressed = false

                        // Recorded before delegating, since the previous handler may end the
                        // process.
                        logRepository?.endFailedTransaction(e, isCrashedException, isSuppressed)
                        defaultExceptionHandler?.uncaughtException(thread, e)
                    }
                }

            } else {
                defaultExceptionHandler?.uncaughtException(thread, e)
            }

        }
    }

    /**
     * This is used to reinitialize the instance.
     */
    @Synchronized
    fun reinitialize(
        defaultExceptionHandler: UncaughtExceptionHandler?,
        logRepository: LogRepository?,
        configSettings: ConfigSettings
    ) {
        // Fields are swapped in place, so this object keeps working with the new settings if it is
        // already installed as the default handler.
        this.defaultExceptionHandler = defaultExceptionHandler
        this.logRepository = logRepository
        this.configSettings = configSettings
    }


    /**
     * Resets state in between tests.
     *
     * (Restores the default handler and resets the [INSTANCE] to null).
     */
    fun resetForTesting() {
        // Restoring another XLogExceptionHandler would leave one installed. A null handler is
        // restored as-is and clears the default.
        if (defaultExceptionHandler !is XLogExceptionHandler) {
            Thread.setDefaultUncaughtExceptionHandler(defaultExceptionHandler)
        }
        INSTANCE = null
    }

}
