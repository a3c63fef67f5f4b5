/*
 * Reports a UI_MODE_TYPE_CAR event to an interval-based base tracker whenever the device is
 * currently in car mode. The base tracker receives the interval and database. provideEntityOrNull
 * builds an entity only while car mode is active. saveEvent delegates storage to the base tracker,
 * then notifies the listener and ListenerManager, each step wrapped so one failure does not skip
 * the rest.
 */
package io.vallelin.tracking.events.trackers.uimode

import android.content.Context

import io.vallelin.tracking.core.contracts.DbEntityListener
import io.vallelin.tracking.core.events.db.entity.SimpleEventEntity
import io.vallelin.tracking.core.events.models.types.EventName
import io.vallelin.tracking.core.events.models.types.TrackerType
import io.vallelin.tracking.events.contracts.ListenerManager
import io.vallelin.tracking.events.trackers.base.BaseEventEntityIntervalTracker
import io.vallelin.tracking.persistence.db.TrackingDatabase
import io.vallelin.utils.logging.XLog

class UiModeTracker(
    context: Context,
    trackingDatabase: TrackingDatabase,
    interval: Long,
    override val dbEntityListener: DbEntityListener?
)
    : BaseEventEntityIntervalTracker(interval, trackingDatabase) {

    override val trackerType = TrackerType.UI_MODE_TRACKER

    /**
     * Keeping the application context instead of the given one avoids holding an Activity alive
     * through this tracker.
     */
    private val appContext: Context = context.applicationContext


    override suspend fun provideEntityOrNull(): SimpleEventEntity? {
        return if (UiModeHelper.isInCarMode(appContext)) {
            // The source is the tracker type name, UI_MODE_TRACKER, while the receiver tracker
            // uses provideSourceOfEvent instead.
            SimpleEventEntity(eventName = EventName.UI_MODE_TYPE_CAR.name,
                    source = trackerType.name)
        } else { null }
    }


    override suspend fun saveEvent(entity: SimpleEventEntity) {

        runCatching {
            super.saveEvent(entity)
        }.onFailure {
            XLog.d(it)
        }.onSuccess {
            XLog.d("Success")
        }

        // Unlike the receiver tracker, the listener runs after the database write, and its
        // failures are logged.
        runCatching { dbEntityListener?.onDbEntity(entity) }.onFailure { XLog.d(it) }

        runCatching {
            ListenerManager.notifyAllEventName(EventName.valueOf(entity.eventName))
        }.onFailure {
            XLog.d(it)
        }
    }

}
