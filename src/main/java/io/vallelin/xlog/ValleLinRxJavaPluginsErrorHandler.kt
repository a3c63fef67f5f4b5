/*
 * Bridges RxJava's global error hook to the exception store.
 */
package io.vallelin.xlog

import io.reactivex.functions.Consumer
import io.reactivex.plugins.RxJavaPlugins
import io.vallelin.xlog.data.ConfigSettings
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * RxJava's error handler: stores each error RxJava couldn't deliver, then hands it to the handler that was set
 * before. Without one the error is swallowed instead of crashing the thread, and is stored as suppressed.
 */
class ValleLinRxJavaPluginsErrorHandler(val configSettings: ConfigSettings) : Consumer<Throwable> {

    /**
     * Read once at construction, from whatever RxJavaPlugins held at that moment.
     */
    val existingErrorHandler: Consumer<in Throwable>? = RxJavaPlugins.getErrorHandler()

    override fun accept(t: Throwable) {
        // Stored on a coroutine without waiting, so the earlier handler runs at once. Nothing is
        // stored when XLogger has no instance.
        GlobalScope.launch {
            XLogger.getOrNull()?.logRepository?.endFailedTransaction(t, false, existingErrorHandler == null)
        }
        existingErrorHandler?.accept(t)
    }
}
