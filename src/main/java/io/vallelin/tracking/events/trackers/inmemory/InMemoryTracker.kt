/*
 * Measures how long in-memory tracking has run by saving one event entity at start and again after
 * each delay, on an IO coroutine scope. Each save stamps the entity with the time since start and
 * writes it through the base tracker. It then tells the optional listener and the listener
 * manager, and passes the outcome to the caller's callback. stopTracking cancels the scope, which
 * ends the loop.
 */
package io.vallelin.tracking.events.trackers.inmemory

import android.os.SystemClock
import io.vallelin.tracking.core.contracts.DbEntityListener
import io.vallelin.tracking.core.events.db.entity.SimpleEventEntity
import io.vallelin.tracking.core.events.models.types.EventName
import io.vallelin.tracking.core.events.models.types.TrackerType
import io.vallelin.tracking.events.contracts.ListenerManager
import io.vallelin.tracking.events.trackers.base.BaseEventEntityIntervalTracker
import io.vallelin.tracking.persistence.db.TrackingDatabase
import io.vallelin.utils.logging.XLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class InMemoryTracker(
    trackingDatabase: TrackingDatabase,
    intervalMillis: Long,
    override val dbEntityListener: DbEntityListener?

) : BaseEventEntityIntervalTracker(intervalMillis, trackingDatabase) {

    override val trackerType = TrackerType.IN_MEMORY_TRACKER

    /**
     * Always returns a new entity named IN_MEMORY, so the name lookup in saveEvent matches.
     */
    override suspend fun provideEntityOrNull(): SimpleEventEntity {
        return SimpleEventEntity(eventName = EventName.IN_MEMORY.name, source = provideSourceOfEvent())
    }

    private val ioScope = CoroutineScope(Dispatchers.IO)

    /**
     * Set when the loop starts; while it is still 0, elapsedTime equals the whole time since boot.
     */
    var startTimeMillis = 0L

    override suspend fun startTracking(onResult: (Result<Unit>) -> Unit) {
        ioScope.launch {

            startTimeMillis = SystemClock.elapsedRealtime()

            val entity = provideEntityOrNull()

            persist(entity, onResult)

            // Re-persist the same entity every interval until the scope is cancelled
            while (isActive) {
                delay(delayIntervalMillis)

                // Saves run one after another, since every save reuses and mutates the same
                // entity; a slow write pushes back the next tick.
                persist(entity, onResult)
            }
        }
    }

    override suspend fun saveEvent(entity: SimpleEventEntity) {
        // A failed database write is logged and not rethrown, so the listeners below still run and
        // onResult reports success unless a later step throws.
        runCatching { super.saveEvent(entity) }.fold(
            onSuccess = { XLog.d("Success") }, onFailure = { XLog.e(it) }
        )

        // Listener errors are swallowed so they cannot stop the manager notification.
        runCatching {
            dbEntityListener?.onDbEntity(entity)
        }

        ListenerManager.notifyAllEventName(
            EventName.valueOf(entity.eventName)
        )
    }

    override suspend fun stopTracking(onResult: (Result<Unit>) -> Unit) {
        // The scope is never recreated, so a later startTracking launches a coroutine that does
        // not run.
        onResult(
            runCatching { ioScope.cancel() }
        )
    }

    private suspend fun persist(entity: SimpleEventEntity, onResult: (Result<Unit>) -> Unit) {
        // For example, a start at 10000 ms and a save at 25000 ms give durationMillis 15000.
        entity.durationMillis = elapsedTime

        onResult(
            runCatching { saveEvent(entity) }
        )
    }

    val elapsedTime: Long
        get() = SystemClock.elapsedRealtime() - startTimeMillis

}
