/*
 * This receiver re-runs initialization after the device boots, but only when the main config
 * enables init on reboot. The work runs in a GlobalScope coroutine while goAsync holds the
 * broadcast open. The finally block then finishes the pending result whether initialization
 * completed, threw or hit the timeout.
 */
package io.vallelin.locs.initialize

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import io.vallelin.consent.network.contracts.ResultCallback
import io.vallelin.locs.utils.MainConfigUtil
import io.vallelin.utils.logging.XLog

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

class DeviceRebootReceiver : BroadcastReceiver() {

    companion object {
        /**
         * This value is in milliseconds. withTimeout cancels the initialization block after this
         * long.
         */
        private const val FIVE_SECONDS = 5000L
    }

    override fun onReceive(
        context: Context?,
        intent: Intent?
    ) {
        // A null context, a null intent or any other action is ignored without calling goAsync.
        if (context != null && intent != null) {
            if (intent.action == Intent.ACTION_BOOT_COMPLETED) {
                // Keeps the broadcast alive until initialization in the background is done.
                val pendingResult = goAsync()

                GlobalScope.launch {
                    try {
                        // If reading the config throws, the exception leaves the try block, but
                        // finally still finishes the broadcast.
                        val mainConfig = MainConfigUtil.provideMainConfig(context)
                        if (mainConfig.android.isInitOnReboot) {
                            withTimeout(FIVE_SECONDS) {
                                // Errors thrown by initializeIfEnabled are captured here and
                                // discarded. The callback only writes the result at debug level.
                                runCatching {
                                    AndroidValleLinImpl.initializeIfEnabled(context.applicationContext,
                                        ResultCallback { result ->
                                            XLog.d(result.toString())
                                        })
                                }
                            }
                        }
                    } finally {
                        // Runs on timeout and failure too. Wrapped so that a failure in finish
                        // cannot escape the coroutine.
                        runCatching { pendingResult.finish() }
                    }
                }
            }
        }
    }
}
