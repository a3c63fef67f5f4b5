package io.vallelin.utils.android.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

/**This interface provides a contract for any broadcast receivers to adopt, rather than a customized
 * single class for each broadcast collection/sending flow. For instances and objects which already
 * inherit, the equivalent methods can be implemented to accomplish the same results.
 *
 * Instances/objects this interface is implemented by should be separated by defined scopes, as
 * opposed to having a BroadcastReceiverScope/Service/etc in the same relative scope (package,
 * directory layout) within the source code. This can make it easier for developers to scan for the
 * named scoped contracts, i.e. BroadcastReceiverContract prefixes.
 */
interface BroadcastReceiverContract<CHANNEL_ELEMENT : Any> {

    val intentFilter: IntentFilter
    /**
     * Both registerReceiver and unregisterReceiver call this, so it must return the same instance
     * each time. Otherwise Android cannot match the receiver when unregistering.
     */
    val broadcastReceiver: BroadcastReceiver

    /**This method can be used by implementations in order to delegate the
     * collecting, converting and saving of the updates from [BroadcastReceiver.onReceive].
     */
    suspend fun handleIntent(intent: Intent?)

    fun convertOrNull(intent: Intent?): CHANNEL_ELEMENT?

    suspend fun registerReceiver(context: Context?) {
        // A null context makes this a no-op.
        context?.registerReceiver(broadcastReceiver, intentFilter)
    }

    suspend fun unregisterReceiver(context: Context?) {
        // Android throws IllegalArgumentException if this receiver is not currently registered.
        context?.unregisterReceiver(broadcastReceiver)
    }
}
