/*
 * Records car-mode entry and exit broadcasts as simple events. convertOrNull turns an intent
 * carrying one of the two car-mode actions into an Element wrapping a SimpleEventEntity named
 * after the matching EventName. It returns null for a null intent or any other action. saveEvent
 * then hands each entity to the optional listener, writes the intercepted entity to the tracking
 * database, and notifies ListenerManager by event name, each step wrapped so a failure in one does
 * not stop the next.
 */
package io.vallelin.tracking.events.trackers.uimode

import android.app.UiModeManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import io.vallelin.tracking.core.contracts.DbEntityListener
import io.vallelin.tracking.core.contracts.EventTrackerContract
import io.vallelin.tracking.core.events.db.entity.SimpleEventEntity
import io.vallelin.tracking.core.events.models.types.EventName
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

class UiModeChannelReceiverTracker(
    context: Context,
    broadcastReceiverScope: CoroutineScope = GlobalScope,
    override val intentFilter: IntentFilter = IntentFilter().apply {
        /**
         * Only these two actions are mapped by UiModeHelper.getCarModeOrNull; an action added here
         * without a mapping there makes convertOrNull return null.
         */
        addAction(UiModeManager.ACTION_ENTER_CAR_MODE)
        addAction(UiModeManager.ACTION_EXIT_CAR_MODE)
    },
    override val channel: Channel<ChannelElement<*>> = Channel(Channel.BUFFERED),
    override val trackingDatabase: TrackingDatabase = TrackingDatabase.getInstance(context),
    override val dbEntityListener: DbEntityListener?
)
    : BaseEventsBroadcastReceiverChannelElementListener<SimpleEventEntity>(context, broadcastReceiverScope),
        EventTrackerContract<SimpleEventEntity> {

    override val trackerType: TrackerType
        get() = TrackerType.UI_MODE_RECEIVER_TRACKER


    override suspend fun saveEvent(entity: SimpleEventEntity) {
        XLog.d("saveEvent = $entity")

        // Listener failures are swallowed without logging, so a throwing listener neither blocks
        // the database write nor shows up in the log.
        runCatching { dbEntityListener?.onDbEntity(entity) }

        runCatching {
            // The listener above received the entity before interceptEvent was applied, while the
            // database stores the intercepted result.
            trackingDatabase.simpleEventDao().insertOrReplace(interceptEvent(entity))
        }.onFailure {
            XLog.d(it)
        }.onSuccess {
            XLog.d("Success inserted $entity")
        }

        runCatching {
            // valueOf throws for a name that is not an EventName constant, and that is caught and
            // logged; names built in convertOrNull always come from EventName, such as
            // ENTER_CAR_MODE.
            ListenerManager.notifyAllEventName(EventName.valueOf(entity.eventName))
        }.onFailure {
            XLog.d("Failed to notify via listener manager: $it")
        }
    }

    override fun convertOrNull(intent: Intent?): Element<SimpleEventEntity>? {
        XLog.d("convertOrNull = $intent")

        return if (intent == null) null 
        else UiModeHelper.getCarModeOrNull(intent)?.let { eventName ->
            Element(SimpleEventEntity(eventName = eventName.name,
                    source = provideSourceOfEvent()))
        }
    }
}
