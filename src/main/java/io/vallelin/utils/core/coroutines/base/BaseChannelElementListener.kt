/*
 * Reads wrapped elements from the channel and hands each one to onElementReceived until a
 * CancellationElement arrives. cancelChannelScope queues that marker behind any elements already
 * sent.
 */
package io.vallelin.utils.core.coroutines.base

import io.vallelin.utils.core.logging.javaLog
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

abstract class BaseChannelElementListener<ELEMENT>: BaseChannelSender<ChannelElement<*>>()
    , ChannelContract
    , ElementListener<ELEMENT> {

    override suspend fun listenToChannel() {
        // Suspends listenToChannel until the launched loop ends, either by the channel closing or
        // by cancellation.
        coroutineScope {
            launch {
                for (channelElement in channel) {
                    when (channelElement) {
                        is Element -> {
                            // A failing handler is logged and the loop moves on to the next
                            // element.
                            runCatching {
                                // Elements of another type than ELEMENT are skipped
                                val element = channelElement.element as? ELEMENT

                                if (element != null) {
                                    onElementReceived(element)
                                }
                            }.onFailure { javaLog.d(it) }
                        }
                        // Cancels the loop's own job, so the next receive throws and listening
                        // ends.
                        CancellationElement -> cancel()
                    }
                }
            }
        }
    }

    override suspend fun cancelChannelScope() {
        runCatching {
            sendElementSafely(CancellationElement)
        }.onFailure { javaLog.d(it) }
    }
}
