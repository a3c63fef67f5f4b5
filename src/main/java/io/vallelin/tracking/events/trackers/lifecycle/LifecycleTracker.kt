/*
 * Records when the app process moves between foreground and background as timestamped events.
 * After startTracking registers this observer on the process lifecycle, each ON_START or ON_STOP
 * sets the volatile inForeground flag on the calling thread. It then launches an IO coroutine that
 * builds a SimpleEventEntity and passes it to the base-class save and then to the optional
 * listener. The mutex serializes registering and removing the observer, and failures are logged or
 * handed to callbacks rather than thrown.
 */
package io.vallelin.tracking.events.trackers.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import io.vallelin.tracking.core.contracts.DbEntityListener
import io.vallelin.tracking.core.events.db.entity.SimpleEventEntity
import io.vallelin.tracking.core.events.models.types.EventName
import io.vallelin.tracking.core.events.models.types.TrackerType
import io.vallelin.tracking.events.trackers.base.BaseEventEntityIntervalTracker
import io.vallelin.tracking.persistence.db.TrackingDatabase
import io.vallelin.utils.logging.XLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class LifecycleTracker(
    trackingDatabase: TrackingDatabase,
    override val dbEntityListener: DbEntityListener?
) : BaseEventEntityIntervalTracker(0L, trackingDatabase), LifecycleObserver {

    override val trackerType: TrackerType = TrackerType.LIFECYCLE_TRACKER

    /**
     * Each transition's save runs here, separate from the lifecycle callback that triggered it.
     */
    private val ioScope = CoroutineScope(Dispatchers.IO)
    private val mutex = Mutex(false)

    @Volatile
    var inForeground = false

    fun inForeground(): Boolean = inForeground

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onEnterForeground() {
        setInForeground()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onEnterBackground() {
        setInBackground()
    }

    /**
     * No entity is offered on request, so events come only from the lifecycle callbacks below.
     */
    override suspend fun provideEntityOrNull(): SimpleEventEntity? = null

    override suspend fun startTracking(callback: (Result<Unit>) -> Unit) {
        // Success, or any exception from registering the observer, reaches the caller through the
        // callback.
        callback(runCatching {
            mutex.withLock {
                ProcessLifecycleOwner.get().lifecycle.addObserver(this)
            }
        })
    }

    override suspend fun stopTracking(callback: (Result<Unit>) -> Unit) {
        callback(runCatching {
            mutex.withLock {
                ProcessLifecycleOwner.get().lifecycle.removeObserver(this)
            }
        })
    }

    override suspend fun saveEvent(entity: SimpleEventEntity) {
        runCatching {
            super.saveEvent(entity = entity)
        }.onFailure { XLog.e(it) }
            .onSuccess { XLog.d("Success") }

        // The listener is called whether or not the save succeeded, and any exception it throws is
        // discarded.
        runCatching { dbEntityListener?.onDbEntity(dbEntity = entity) }
    }

    private fun setInBackground() {
        inForeground = false
        // The time is captured before launching, so the event carries the moment of the transition
        // rather than when the IO coroutine runs.
        val createdAt = System.currentTimeMillis()

        ioScope.launch {
            saveEvent(name = EventName.ENTERED_BACKGROUND, createdAt = createdAt)
        }
    }

    private fun setInForeground() {
        inForeground = true
        val createdAt = System.currentTimeMillis()

        ioScope.launch {
            saveEvent(name = EventName.ENTERED_FOREGROUND, createdAt = createdAt)
        }
    }

    private suspend fun saveEvent(
        name: EventName,
        createdAt: Long
    ) {
        // Exceptions while building the entity, such as from provideSourceOfEvent, are logged as
        // warnings.
        runCatching {
            saveEvent(entity = SimpleEventEntity(
                createdAt = createdAt,
                eventName = name.name,
                source = provideSourceOfEvent()))
        }.onFailure { XLog.w(it) }
    }
}
