/*
 * Declares the interfaces that tie the event service together: the service itself, its networking,
 * a provider of the current device state, and the listeners along with the manager that registers
 * and notifies them.
 */
package io.vallelin.tracking.events.contracts

import android.content.Context
import android.location.Location
import io.vallelin.tracking.core.events.db.entity.SimpleEventEntity
import io.vallelin.tracking.core.events.models.contracts.IdContract
import io.vallelin.tracking.core.events.models.types.BatteryEventType
import io.vallelin.tracking.core.events.models.types.EventName
import io.vallelin.tracking.core.events.models.types.MovementType
import io.vallelin.tracking.core.events.models.types.PowerEventType
import io.vallelin.tracking.core.events.models.types.TransitionType
import io.vallelin.tracking.events.EventService
import io.vallelin.tracking.events.trackers.TrackerManager
import io.vallelin.tracking.persistence.db.TrackingDatabase

/**
 * reinitialize and init both take new settings. insertEventEntities accepts any number of simple
 * events, and sendSimpleEventEntities takes a flag for deleting rows once they are sent.
 */
interface EventServiceContract {
    val appContext: Context
    val trackingDatabase: TrackingDatabase
    var eventServiceSettings: EventServiceSettingsContract
    val eventNetworkingContract: EventNetworkingContract
    var trackerManager: TrackerManager
    fun reinitialize(eventServiceSettingsContract: EventServiceSettingsContract): EventServiceContract
    fun init(eventServiceSettingsContract: EventServiceSettingsContract): EventService
    fun insertEventEntities(context: Context, vararg eventEntity: SimpleEventEntity)
    fun sendSimpleEventEntities(simpleEventEntities: List<SimpleEventEntity>, deleteAfterSuccessfulSend: Boolean)
}

interface EventNetworkingContract {
    /** [successCallback] gets the ids of the events sent. */
    fun sendEventsOverNetwork(
        simpleEventEntities: List<IdContract>,
        successCallback: (List<Long>) -> Unit,
        failureCallback: (Throwable) -> Unit
    )
}

/** Answers what the device is doing now. */
interface CurrentEventProvider {
    /**
     * The default time is evaluated at each call, so callers that omit it ask about the moment of
     * the call.
     */
    fun queryMovementType(time: Long = System.currentTimeMillis()): MovementType
    fun queryPowerEventType(time: Long = System.currentTimeMillis()): PowerEventType
    fun queryBatteryEventType(time: Long = System.currentTimeMillis()): BatteryEventType
}

/** Told of power, battery, named and movement events; each defaults to ignoring it. */
interface EventListener {
    fun onEventName(eventName: EventName) {}
    fun onPowerEventType(powerEventType: PowerEventType) {}
    fun onBatteryEventType(batteryEventType: BatteryEventType) {}
    /**
     * type may be null here, while notifyAllMovementType always takes a TransitionType.
     */
    fun onMovementEvent(movementType: MovementType, type: TransitionType?) {}
}

interface LocationUpdateListener {
    fun onLocationsReceived(locations: List<Location>)
}

/**
 * Keeps two kinds of listeners, location ones and event ones, each with its own register and
 * unregister pair. notifyAllLocationResult takes what LocationUpdateListener receives, and the
 * other notifyAll methods take the same arguments as EventListener's callbacks.
 */
interface ListenerManagerContract {
    var currentEventProvider: CurrentEventProvider
    fun setProvider(provider: CurrentEventProvider)
    fun registerListener(locationUpdateListener: LocationUpdateListener)
    fun unregisterListener(locationUpdateListener: LocationUpdateListener)
    fun registerEventListener(eventListener: EventListener)
    fun unregisterEventListener(eventListener: EventListener)
    fun notifyAllPowerEventType(powerEventType: PowerEventType)
    fun notifyAllEventName(eventName: EventName)
    fun notifyAllBatteryEventType(batteryEventType: BatteryEventType)
    fun notifyAllLocationResult(locations: List<Location>)
    fun notifyAllMovementType(movementType: MovementType, transitionType: TransitionType)
}
