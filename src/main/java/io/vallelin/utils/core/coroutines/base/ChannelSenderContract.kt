/*
 * Declares the channel to send into, a send that absorbs failures, and a callback for cancelled
 * sends.
 */
package io.vallelin.utils.core.coroutines.base

import java.util.concurrent.CancellationException
import kotlinx.coroutines.channels.Channel

interface ChannelSenderContract<ELEMENT> {

    val channel: Channel<ELEMENT>

    suspend fun sendElementSafely(vararg elements: ELEMENT)
    suspend fun onCancellationException(exception: CancellationException)
}
