/*
 * Turns power connected and disconnected broadcasts into stored power events. The context and
 * coroutine scope go to the base receiver class. convertOrNull maps each received intent to an
 * Element wrapping a PowerEventEntity. saveEvent then hands the entity to the optional listener,
 * writes it through the power event DAO and announces its power type through ListenerManager, in
 * that order.
 */
package io.vallelin.tracking.events.trackers.power

import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import io.vallelin.tracking.core.contracts.DbEntityListener
import io.vallelin.tracking.core.contracts.EventTrackerContract
import io.vallelin.tracking.core.events.db.entity.PowerEventEntity
import io.vallelin.tracking.core.events.models.types.TrackerType
import io.vallelin.tracking.events.contracts.ListenerManager
import io.vallelin.tracking.events.trackers.base.BaseEventsBroadcastReceiverChannelElementListener
import io.vallelin.tracking.persistence.db.TrackingDatabase
import io.vallelin.utils.core.coroutines.base.ChannelElement
import io.vallelin.utils.core.coroutines.base.Element
import io.vallelin.utils.logging.XLog

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.Channel

/**
 * Every constructor dependency except dbEntityListener has a default: the global coroutine scope,
 * a buffered channel and the database from getInstance. Callers must still pass dbEntityListener,
 * even if only as null.
 */
class PowerBatteryReceiverTracker(
    context: Context,
    broadcastReceiverScope: CoroutineScope = GlobalScope,
    override val intentFilter: IntentFilter = IntentFilter().apply {
        addAction(Intent.ACTION_POWER_DISCONNECTED)
        addAction(Intent.ACTION_POWER_CONNECTED)
    },
    override val channel: Channel<ChannelElement<*>> = Channel(Channel.BUFFERED),
    override val trackingDatabase: TrackingDatabase = TrackingDatabase.getInstance(context),
    override val dbEntityListener: DbEntityListener?
) : BaseEventsBroadcastReceiverChannelElementListener<PowerEventEntity>(context, broadcastReceiverScope),
    EventTrackerContract<PowerEventEntity>
{
    override val trackerType: TrackerType =
        TrackerType.POWER_BATTERY_RECEIVER_TRACKER

    override suspend fun saveEvent(entity: PowerEventEntity) {
        XLog.d("saveEvent $entity")
        try {
            XLog.d("Will notify dbEntityListener of $entity")
            // The listener gets the entity before interceptEvent runs and before the insert, so it
            // is called even when the database write later fails.
            dbEntityListener?.onDbEntity(entity)
        } catch (e: Throwable) {
            // Listener failures must not prevent saving the event
        }

        try {
            // Only the value returned by interceptEvent is stored, not the raw entity the listener
            // received.
            trackingDatabase.powerEventDao()
                .insertOrReplace(interceptEvent(entity))

            XLog.d("Success saving $entity")

        } catch (e: Throwable) {
            XLog.d(e)
        }

        try {
            XLog.d("Will notify ListenerManager of ${entity.powerEventType}")
            // This runs even if the insert failed, because each of the three steps has its own
            // catch.
            ListenerManager.notifyAllPowerEventType(entity.powerEventType)

        } catch (e: Throwable) {
            XLog.d("Failed to notify via listener manager: $e")
        }
    }

    override fun convertOrNull(intent: Intent?): Element<PowerEventEntity>? {
        // A null intent and a null result from the helper both give null, so no Element is
        // produced for that broadcast.
        return if (intent == null) {
            null

        } else {
            val powerEventEntity = PowerBatteryHelper.convertToPowerEntityOrNull(
                appContext,
                intent,
                provideSourceOfEvent()
            )

            XLog.d("convertToPowerEntityOrNull = $powerEventEntity")
            powerEventEntity?.let { Element(it) }
                .also { XLog.d("$it") }
        }
    }
}
