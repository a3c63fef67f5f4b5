/*
 * Turns Android broadcasts into channel elements: the receiver converts each Intent and sends the
 * result, while start and finish pair receiver registration on the application context with
 * listening to and cancelling the channel scope.
 */
package io.vallelin.utils.android.coroutines.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import io.vallelin.utils.android.receiver.BroadcastReceiverContract
import io.vallelin.utils.core.coroutines.base.BaseChannelElementListener
import io.vallelin.utils.core.coroutines.base.ChannelElement
import io.vallelin.utils.core.coroutines.base.StartFinishContract

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

abstract class BaseBroadcastReceiverChannelElementListener<ELEMENT>(
        context: Context,
        val broadcastReceiverScope: CoroutineScope = GlobalScope,
        val appContext: Context = context.applicationContext)

    : BaseChannelElementListener<ELEMENT>(), BroadcastReceiverContract<ChannelElement<ELEMENT>>, StartFinishContract {

    override val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Handling runs in a coroutine so onReceive returns without suspending; finish does
            // not cancel broadcastReceiverScope, which is GlobalScope by default.
            broadcastReceiverScope.launch {
                handleIntent(intent)
            }
        }
    }

    override suspend fun start() {
        registerReceiver(appContext)
        listenToChannel()
    }

    override suspend fun finish() {
        // Undoes start by first unregistering the receiver, then cancelling the channel scope.
        unregisterReceiver(appContext)
        cancelChannelScope()
    }

    override suspend fun handleIntent(intent: Intent?) {
        // Intents for which convertOrNull returns null are dropped without sending anything.
        convertOrNull(intent)?.let { sendElementSafely(it) }
    }
}
