/*
 * Keeps a process-wide registry of location and event listeners and passes each notification to
 * all of them on a coroutine running on the IO dispatcher. Callers register or unregister
 * listeners. Any component then reports a power, battery, movement, event-name or location change
 * through the matching notifyAll method, which returns right after launching the delivery loop.
 * Both listener sets are copy-on-write, so a loop walks a snapshot while registrations continue.
 * currentEventProvider, replaceable through setProvider, answers queries for the current state.
 */
package io.vallelin.tracking.events.contracts

import android.location.Location

import io.vallelin.tracking.core.events.models.types.BatteryEventType
import io.vallelin.tracking.core.events.models.types.EventName
import io.vallelin.tracking.core.events.models.types.MovementType
import io.vallelin.tracking.core.events.models.types.PowerEventType
import io.vallelin.tracking.core.events.models.types.TransitionType

import java.util.concurrent.CopyOnWriteArraySet

import kotlin.jvm.Volatile

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Used to notify registered listener's which implement [LocationUpdateListener] and/or
 * [EventListener] interface(s) for:
 *   1. New [Location] updates (i.e. [LocationUpdateListener], and
 *   2. Power, movement and battery related updates (i.e. [EventListener])
 */
object ListenerManager : ListenerManagerContract {

    /**
     * Nothing here cancels this scope, so delivery jobs are not tied to any caller's lifecycle.
     * Separate notifications may run in parallel on IO threads and reach listeners in any order.
     */
    internal val notifyScope: CoroutineScope = CoroutineScope(Dispatchers.IO)

    /**
     * Set semantics ignore a second registration of an equal listener, and a single unregister
     * call removes it.
     */
    internal val locationResultListeners: MutableSet<LocationUpdateListener> =
        CopyOnWriteArraySet()

    internal val eventListeners: MutableSet<EventListener> =
        CopyOnWriteArraySet()

    /**
     * This method writes the volatile field under the object lock. Because the property is also a
     * public var, assigning it directly skips that lock.
     */
    @Synchronized
    override fun setProvider(provider: CurrentEventProvider) {
        currentEventProvider = provider
    }

    /**
     * Provider queried for the current movement, power and battery state; by default it
     * answers UNKNOWN movement and power and DISCHARGING battery.
     */
    @Volatile
    override var currentEventProvider: CurrentEventProvider = object : CurrentEventProvider {
        override fun queryMovementType(time: Long): MovementType {
            return MovementType.UNKNOWN
        }

        override fun queryPowerEventType(time: Long): PowerEventType {
            return PowerEventType.UNKNOWN
        }

        override fun queryBatteryEventType(time: Long): BatteryEventType {
            return BatteryEventType.DISCHARGING
        }
    }

    @Synchronized
    override fun registerListener(locationUpdateListener: LocationUpdateListener) {
        locationResultListeners.add(locationUpdateListener)
    }

    @Synchronized
    override fun unregisterListener(locationUpdateListener: LocationUpdateListener) {
        locationResultListeners.remove(locationUpdateListener)
    }

    @Synchronized
    override fun registerEventListener(eventListener: EventListener) {
        eventListeners.add(eventListener)
    }

    @Synchronized
    override fun unregisterEventListener(eventListener: EventListener) {
        eventListeners.remove(eventListener)
    }

    /**
     * The lock covers only the launch; the loop itself runs later on an IO thread. A listener that
     * throws ends the loop, so the listeners after it get nothing from that call.
     */
    @Synchronized
    override fun notifyAllPowerEventType(powerEventType: PowerEventType) {
        notifyScope.launch {
            for (eventListener in eventListeners) {
                eventListener.onPowerEventType(powerEventType)
            }
        }.start()
    }

    @Synchronized
    override fun notifyAllEventName(eventName: EventName) {
        notifyScope.launch {
            for (eventListener in eventListeners) {
                eventListener.onEventName(eventName)
            }
        }.start()
    }

    @Synchronized
    override fun notifyAllBatteryEventType(batteryEventType: BatteryEventType) {
        notifyScope.launch {
            for (eventListener in eventListeners) {
                eventListener.onBatteryEventType(batteryEventType)
            }
        }.start()
    }

    @Synchronized
    override fun notifyAllLocationResult(locations: List<Location>) {
        notifyScope.launch {
            for (locationResultListener in locationResultListeners) {
                locationResultListener.onLocationsReceived(locations)
            }
        }.start()
    }

    @Synchronized
    override fun notifyAllMovementType(
        movementType: MovementType,
        transitionType: TransitionType
    ) {
        notifyScope.launch {
            for (eventListener in eventListeners) {
                eventListener.onMovementEvent(movementType, transitionType)
            }
        }.start()
    }

    /**
     * Empties both sets. Loops already running keep iterating the snapshot they started with.
     */
    @Synchronized
    fun clearListeners() {
        eventListeners.clear()
        locationResultListeners.clear()
    }

    @Synchronized
    fun getEventListenersListSize(): Int = eventListeners.size
}
