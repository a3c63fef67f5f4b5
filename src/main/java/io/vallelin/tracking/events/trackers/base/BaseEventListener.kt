/*
 * Saves each element a channel listener receives, first passing it through interceptEvent and then
 * saving the intercepted value.
 */
package io.vallelin.tracking.events.trackers.base

import io.vallelin.tracking.core.contracts.EventTrackerContract
import io.vallelin.tracking.persistence.db.TrackingDatabase
import io.vallelin.utils.core.coroutines.base.BaseChannelElementListener
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

@Suppress("EXPERIMENTAL_API_USAGE")
abstract class BaseEventListener<ENTITY>(override val trackingDatabase: TrackingDatabase)
    : BaseChannelElementListener<ENTITY>(), EventTrackerContract<ENTITY> {

    /**
     * Because coroutineScope waits for the launched save, this returns only after saving ends, and
     * a save exception propagates here.
     */
    override suspend fun onElementReceived(element: ENTITY) = coroutineScope {
        launch {
            saveEvent(interceptEvent(element))
        }
        Unit
    }
}
