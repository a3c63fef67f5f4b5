/*
 * Installs, detects and removes the ValleLin error handler in RxJavaPlugins' global slot. Before a
 * new handler is set, any installed ValleLin handler is swapped back for the handler it holds, so
 * setup always starts from that earlier state.
 */
package io.vallelin.xlog.utils

import android.util.Log
import io.reactivex.functions.Consumer
import io.reactivex.plugins.RxJavaPlugins
import io.vallelin.xlog.ValleLinRxJavaPluginsErrorHandler
import io.vallelin.xlog.data.ConfigSettings

object RxJavaPluginsHelper {

    fun getValleLinErrorHandler(): ValleLinRxJavaPluginsErrorHandler? =
        RxJavaPlugins.getErrorHandler() as? ValleLinRxJavaPluginsErrorHandler

    /**
     * Returns null whenever the installed handler is ValleLin's. Otherwise it returns whatever is
     * installed, which may itself be null.
     */
    fun getNonValleLinErrorHandler(): Consumer<in Throwable>? =
            if(!currentErrorHandlerIsValleLin()) RxJavaPlugins.getErrorHandler() else null

    fun currentErrorHandlerIsValleLin(): Boolean =
            RxJavaPlugins.getErrorHandler() is ValleLinRxJavaPluginsErrorHandler

    /**
     * Does nothing unless a ValleLin handler is installed. In that case, its existingErrorHandler
     * goes back into the global slot.
     */
    fun resetRxJavaPluginsErrorHandlers() {
        getValleLinErrorHandler()?.run {
            RxJavaPlugins.setErrorHandler(existingErrorHandler)
        }
    }

    @Synchronized
    fun setupRxJavaErrorHandler(configSettings: ConfigSettings): ValleLinRxJavaPluginsErrorHandler? {
        var rxJavaErrorHandler: ValleLinRxJavaPluginsErrorHandler? = null

        // If setRxJavaErrorHandler is false, this reset is the only effect, so a ValleLin handler
        // installed earlier is removed.
        resetRxJavaPluginsErrorHandlers()

        if(configSettings.setRxJavaErrorHandler) {
            // RxJavaPlugins.setErrorHandler throws IllegalStateException after lockdown. The
            // exception is logged, and null is returned instead of the new handler.
            try {
                rxJavaErrorHandler = ValleLinRxJavaPluginsErrorHandler(configSettings).also {
                    RxJavaPlugins.setErrorHandler(it)
                }
            } catch (e: IllegalStateException) {
                Log.e("RxJavaPluginsHelper", "RxJavaPlugins.lockdown as been set to true")
            }
        }

        return rxJavaErrorHandler
    }

}
