/*
 * Samples the current battery state on a fixed interval and stores it as a power event.
 * delayIntervalMillis and the database go to the interval base class. provideEntityOrNull builds a
 * PowerEventEntity from PowerBatteryHelper readings, and interceptEvent passes it through
 * unchanged. saveEvent notifies the optional listener, inserts the entity and then notifies
 * ListenerManager.
 */
package io.vallelin.tracking.events.trackers.power

import android.content.Context

import io.vallelin.tracking.core.contracts.DbEntityListener
import io.vallelin.tracking.core.events.db.entity.PowerEventEntity
import io.vallelin.tracking.core.events.models.types.TrackerType
import io.vallelin.tracking.events.contracts.ListenerManager
import io.vallelin.tracking.events.trackers.base.BaseEventIntervalTracker
import io.vallelin.tracking.persistence.db.TrackingDatabase
import io.vallelin.utils.logging.XLog

class PowerBatteryTracker(
    val context: Context,
    trackingDatabase: TrackingDatabase,
    override val delayIntervalMillis: Long,
    override val dbEntityListener: DbEntityListener?
) : BaseEventIntervalTracker<PowerEventEntity>(delayIntervalMillis, trackingDatabase) {

    override val trackerType: TrackerType =
        TrackerType.POWER_BATTERY_EVENT_TRACKER

    /**
     * Despite the OrNull name, the return type is non-null, so every call yields an entity built
     * from three fresh helper readings and the tracker's source type.
     */
    override suspend fun provideEntityOrNull(): PowerEventEntity
    {
        val currentBatteryPercentage
                = PowerBatteryHelper.provideCurrentBatteryPercentage(context.applicationContext)

        val currentPowerState = PowerBatteryHelper.provideCurrentPowerState(context)
        val batteryEventType = PowerBatteryHelper.provideBatteryEventType(context)
        val eventSourceType = provideSourceOfEvent()

        return PowerEventEntity(
            currentBatteryPercentage = currentBatteryPercentage,
            powerEventType           = currentPowerState,
            batteryEventType         = batteryEventType,
            sourceOfEventType        = eventSourceType
        )
    }

    /**
     * Returns its argument as is, so the stored entity is exactly the one built by
     * provideEntityOrNull.
     */
    override suspend fun interceptEvent(entity: PowerEventEntity): PowerEventEntity = entity

    override suspend fun saveEvent(entity: PowerEventEntity) {
        try {
            dbEntityListener?.onDbEntity(entity)
        } catch (e: Throwable) {}

        try {
            trackingDatabase.powerEventDao()
                .insertOrReplace(entity)
            XLog.d("Success")
        } catch (e: Throwable) {
            XLog.d(e)
        }

        // Unlike the listener and insert steps, this call is not wrapped in try, so any exception
        // here propagates out of saveEvent.
        ListenerManager.notifyAllPowerEventType(entity.powerEventType)
    }
}
