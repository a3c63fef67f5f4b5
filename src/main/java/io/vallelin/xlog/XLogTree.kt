/*
 * Routes log calls into the XLogger repository: a throwable at or above the configured minimum
 * priority is also recorded as a failed transaction on a background coroutine. Messages under the
 * length limit go to the repository log in one call, while longer ones are only printed in chunks.
 * With a throwable, XLogger.get() runs first and throws if the library is not initialized.
 */
package io.vallelin.xlog

import io.vallelin.utils.core.logging.DebugTree
import io.vallelin.utils.core.logging.LogContract
import io.vallelin.utils.logging.androidUtilitiesCore
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.math.min

/**
 * A custom [DebugTree] that logs to the [XLogger]'s logging pipeline.
 *
 */
internal class XLogTree @JvmOverloads constructor(
    logContract: LogContract = androidUtilitiesCore.log
) : DebugTree(logContract) {
    
    companion object {
        private const val MAX_LOG_LENGTH = 4000
    }





    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {

        if (t != null && (priority >= XLogger.get().configSettings.saveCaughtMinPriority)) {
            GlobalScope.launch {
                XLogger.getOrNull()?.logRepository?.endFailedTransaction(t, false, false, priority)
            }
        }
        // A message of 4000 characters or more never reaches the repository's log, only printLn.
        if (message.length < MAX_LOG_LENGTH) {

            XLogger.getOrNull()?.logRepository?.log(
                    priority, tag ?: "", message, t
            )


            return
        }
        
        // Split long messages at line breaks into chunks of at most MAX_LOG_LENGTH characters.
        var i = 0
        while (i < message.length) {
            var newline = message.indexOf('\n', i)
            newline = if (newline != -1) newline else message.length
            do {
                // A 9000-character message with no newline prints [0,4000), [4000,8000) and
                // [8000,9000).
                val end = min(newline, i + MAX_LOG_LENGTH)
                val part = message.substring(i, end)

                    // std out (manually managing chunking)
                    XLogger.getOrNull()?.logRepository?.printLn(
                        priority, tag, part
                    )

                i = end
            } while (i < newline)
            // Steps past the newline, so line breaks are never printed.
            i++
        }



    }
}
