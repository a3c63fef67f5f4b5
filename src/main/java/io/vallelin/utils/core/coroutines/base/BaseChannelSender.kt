/*
 * Sends the given elements to the channel one at a time, in order. A failure on one element does
 * not stop the rest. A CancellationException is routed to onCancellationException, and other
 * failures are dropped.
 */
package io.vallelin.utils.core.coroutines.base

import java.util.concurrent.CancellationException

abstract class BaseChannelSender<CHANNEL_ELEMENT> : ChannelSenderContract<CHANNEL_ELEMENT> {

    override suspend fun sendElementSafely(vararg elements: CHANNEL_ELEMENT) {
        elements.forEach { element ->
            runCatching {
                channel.send(element)
            }.onFailure {
                if (it is CancellationException) {
                    onCancellationException(it)
                }
            }
        }
    }
}
