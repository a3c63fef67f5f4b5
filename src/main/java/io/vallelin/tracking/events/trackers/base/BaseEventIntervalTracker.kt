/*
 * Polls for an entity at a fixed interval and saves each non-null one, reporting every save's
 * outcome through a callback. startTracking runs the polling loop next to a listener on the
 * broadcast channel. stopTracking sends a CancellationElement to that channel, and the listener
 * then cancels the loop. So stopping depends on startTracking already running and subscribed to
 * the same channel instance.
 */
package io.vallelin.tracking.events.trackers.base

import io.vallelin.tracking.core.contracts.EventTrackerContract
import io.vallelin.tracking.persistence.db.TrackingDatabase
import io.vallelin.utils.core.coroutines.base.CancellationElement
import io.vallelin.utils.logging.XLog
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

@Suppress("EXPERIMENTAL_API_USAGE")
abstract class BaseEventIntervalTracker<ENTITY>(override val delayIntervalMillis: Long,
                                                override val trackingDatabase: TrackingDatabase,
                                                val channel: BroadcastChannel<CancellationElement> = BroadcastChannel(Channel.BUFFERED))
    : EventTrackerContract<ENTITY>, EventIntervalTrackingContract<ENTITY> {

    /**
     * Because coroutineScope waits for both children, this call only returns after the loop and
     * the listener end, normally when a CancellationElement arrives.
     */
    override suspend fun startTracking(onResult: (Result<Unit>) -> Unit) = coroutineScope {
        val job = launch {
            while (isActive) {
                // A null entity skips the save but still waits the full interval.
                val element: ENTITY? = provideEntityOrNull()
                if (element != null)
                    // A failing save goes to onResult as a failure and does not stop the loop.
                    onResult(runCatching {
                        saveEvent(element)
                    })
                delay(delayIntervalMillis)
            }
        }

        launch {
            // A CancellationElement ends the interval loop and this listener.
            channel.openSubscription().consumeEach {
                job.cancel()
                // This cancels the listener coroutine itself, which ends consumeEach so the
                // enclosing scope can complete.
                cancel()
            }
        }
        Unit
    }

    override suspend fun stopTracking(onResult: (Result<Unit>) -> Unit) {
        // A failed send goes to onResult as a Result instead of being thrown.
        val result = runCatching { channel.send(CancellationElement) }
        if (result.isSuccess) XLog.d("${provideSourceOfEvent()} Successfully sent CancellationElement")
        if (result.isFailure) XLog.d("${provideSourceOfEvent()} Failed to send CancellationElement")
        onResult(result)
    }
}
