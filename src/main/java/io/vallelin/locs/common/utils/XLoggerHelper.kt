/*
 * Initializes the shared XLogger on first use, and re-initializes it with the given settings on
 * every later call, then returns the instance. When no settings are passed, they come from
 * MainConfigUtil for the context.
 */
package io.vallelin.locs.common.utils

import android.content.Context
import io.vallelin.locs.utils.MainConfigUtil
import io.vallelin.xlog.XLogger
import io.vallelin.xlog.data.ConfigSettings

object XLoggerHelper {

    fun ensureInitialization(context: Context,
                             xLoggerSettings: ConfigSettings =
                                     MainConfigUtil.provideXLoggerSettings(context)): XLogger {

        // The check and the init or re-init run under this object's lock, so two threads cannot
        // both act on the same uninitialized state; the inner blocks take the same lock again.
        synchronized(this) {
            when(XLogger.isNotInitialized()) {
                true -> {
                    synchronized(this) {
                        XLogger.initializeIfNeeded(context, xLoggerSettings)
                    }
                }
                else -> {
                    synchronized(this) {
                        XLogger.get().reInitialize(context, xLoggerSettings)
                    }
                }
            }
            return XLogger.get()
        }
    }
}
