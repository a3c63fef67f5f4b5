/*
 * Supplies a receiver and filter, with default methods that register and unregister that same
 * receiver on a Context.
 */
package io.vallelin.location

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter

interface BroadcastReceiverHolderContract {

    val receiver: BroadcastReceiver

    val receiverIntentFilter: IntentFilter

    fun registerReceiver(context: Context) {
        context.registerReceiver(
            receiver,
            receiverIntentFilter
        )
    }

    /**
     * Android throws if this receiver is not currently registered.
     */
    fun unregisterReceiver(context: Context) {
        context.unregisterReceiver(receiver)
    }

}
