/*
 * Declares how to start a channel listener and how to ask it to stop.
 */
package io.vallelin.utils.core.coroutines.base

interface ChannelContract {

    suspend fun listenToChannel()
    suspend fun cancelChannelScope()
}
