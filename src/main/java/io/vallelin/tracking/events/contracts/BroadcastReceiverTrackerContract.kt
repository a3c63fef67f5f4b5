package io.vallelin.tracking.events.contracts

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter

import io.vallelin.tracking.core.contracts.TrackerContract
import io.vallelin.tracking.events.EventService
import io.vallelin.utils.logging.XLog

/**
 * For objects extending [BroadcastReceiver] that receive [Intent]s.
 *
 * @see [EventService]
 */
interface BroadcastReceiverTrackerContract : TrackerContract {

    /**
     * Receiver registered by [startTracking] and unregistered by [stopTracking].
     */
    val broadcastReceiver: BroadcastReceiver?

    val intentFilter: IntentFilter?

    val appContext: Context?

    /**
     * Registeres the [broadcastReceiver] using the [appContext] resolved from
     * [EventService.getOrNull] using the provided [intentFilter].
     *
     * Note: If [appContext] is null, then the [callback] is not invoked.
     */
    override suspend fun startTracking(callback: (Result<Unit>) -> Unit) {
        // apply returns the Context, so the log branch runs only when there is no service or
        // context. In that case the callback is never called.
        EventService.getOrNull()?.appContext?.apply {
            // runCatching turns an exception from registerReceiver into a failed Result, so it
            // does not escape startTracking.
            callback(runCatching { registerReceiver(broadcastReceiver, intentFilter); Unit })
        } ?: XLog.d("appContext was null")
    }

    /**
     * Unregisters the [broadcastReceiver] using the [appContext] resolved from
     * [EventService.getOrNull].
     *
     * Note: If [appContext] is null, then the [callback] is not invoked.
     */
    override suspend fun stopTracking(callback: (Result<Unit>) -> Unit) {
        EventService.getOrNull()?.appContext?.apply {
            // Android throws IllegalArgumentException when the receiver was never registered. The
            // callback receives it as a failure.
            callback(runCatching { unregisterReceiver(broadcastReceiver) })
        } ?: XLog.d("appContext was null")
    }
}
