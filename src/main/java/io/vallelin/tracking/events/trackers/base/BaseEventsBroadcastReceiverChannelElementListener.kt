/*
 * Turns a broadcast-receiver channel listener into an event tracker. startTracking and
 * stopTracking wrap the inherited start and finish, log the outcome with provideSourceOfEvent, and
 * pass success or the caught exception to the callback. Each element the base listener delivers
 * goes through interceptEvent, which returns it unchanged unless overridden, and the result is
 * handed to saveEvent.
 */
package io.vallelin.tracking.events.trackers.base

import android.content.Context
import io.vallelin.tracking.core.contracts.EventTrackerContract
import io.vallelin.utils.android.coroutines.base.BaseBroadcastReceiverChannelElementListener
import io.vallelin.utils.logging.XLog
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope

/**
 * The base class is given context.applicationContext rather than the context passed in.
 */
abstract class BaseEventsBroadcastReceiverChannelElementListener<ELEMENT>(
    context: Context,
    broadcastReceiverScope: CoroutineScope = GlobalScope
) : BaseBroadcastReceiverChannelElementListener<ELEMENT>(
    context = context.applicationContext,
    broadcastReceiverScope = broadcastReceiverScope
), EventTrackerContract<ELEMENT> {

    override suspend fun startTracking(onResult: (Result<Unit>) -> Unit) {
        // runCatching also catches a CancellationException thrown by start, so it reaches onResult
        // as a failure instead of propagating.
        runCatching {
            start()
        }.onSuccess {
            XLog.d("Successfully started tracking ${provideSourceOfEvent()}")
        }.onFailure {
            XLog.d("Failed to start tracking ${provideSourceOfEvent()} (might be expected if called consecutively) : $it")
        }.fold(
            onSuccess = { onResult(Result.success(it)) },
            onFailure = { onResult(Result.failure(it)) }
        )
    }

    override suspend fun stopTracking(onResult: (Result<Unit>) -> Unit) {
        runCatching {
            finish()
        }.onSuccess {
            XLog.d("Successfully stopped tracking ${provideSourceOfEvent()}")
        }.onFailure {
            XLog.d("Failed to stop tracking ${provideSourceOfEvent()}(might be expected if called consecutively or before startTracking) : $it")
        }.fold(
            onSuccess = { onResult(Result.success(it)) },
            onFailure = { onResult(Result.failure(it)) }
        )
    }

    override suspend fun interceptEvent(element: ELEMENT): ELEMENT {
        return element
    }

    override suspend fun onCancellationException(e: CancellationException) {
        XLog.d("${provideSourceOfEvent()}: $e")
    }

    /**
     * Exceptions from interceptEvent or saveEvent are not caught here and propagate to the caller.
     */
    override suspend fun onElementReceived(element: ELEMENT) {
        element
            .let { interceptEvent(element = it) }
            .also { saveEvent(entity = it) }
    }

}
