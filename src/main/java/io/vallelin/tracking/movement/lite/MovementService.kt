/*
 * Runs movement tracking as one process-wide instance. init creates a location tracker, installs
 * the event provider and the car-mode listener on ListenerManager, hands the tracker to
 * MovementCollector and starts it passive. stop undoes these steps, and reinitialize does both
 * with new settings. The provider answers movement, power and battery queries from stored rows,
 * falling back to live device state for power. init, stop and reinitialize are synchronized on the
 * instance, so their steps never interleave.
 */
package io.vallelin.tracking.movement.lite

import android.content.Context
import io.vallelin.tracking.core.events.models.types.BatteryEventType
import io.vallelin.tracking.core.events.models.types.EventName
import io.vallelin.tracking.core.events.models.types.MovementType
import io.vallelin.tracking.core.events.models.types.PowerEventType
import io.vallelin.tracking.core.events.models.types.TransitionType
import io.vallelin.tracking.events.contracts.CurrentEventProvider
import io.vallelin.tracking.events.contracts.EventListener
import io.vallelin.tracking.events.contracts.ListenerManager
import io.vallelin.tracking.events.trackers.location.ActiveLocationEventTracker
import io.vallelin.tracking.events.trackers.power.PowerBatteryHelper
import io.vallelin.tracking.movement.lite.collection.MovementCollector
import io.vallelin.tracking.movement.lite.helpers.EventMovementHelper
import io.vallelin.tracking.movement.lite.helpers.LocationEventMovementHelper
import io.vallelin.tracking.persistence.db.TrackingDatabase
import io.vallelin.utils.android.singleton.SingletonCompanionContract
import io.vallelin.utils.logging.XLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Owns the movement state machine (MovementCollector): answers its queries from the stored events (car mode,
 * speed, power), turns car-mode events into movement events, and hands it the location tracker whose requests
 * it switches between active and passive.
 */
class MovementService private constructor(
    context: Context,
    var movementServiceSettings: MovementServiceSettings
) {
    /**
     * Only the application context is kept, so the process-wide instance holds on to no activity
     * or service.
     */
    val appContext: Context = context.applicationContext
    val trackingDatabase: TrackingDatabase = TrackingDatabase.getInstance(appContext)
    /**
     * Non-null only between an init with enabled settings and the next stop.
     */
    var activeLocationEventTracker: ActiveLocationEventTracker? = null
        private set

    private val scope = CoroutineScope(Dispatchers.IO)

    /**
     * Each query builds new helpers, so they read the current movementServiceSettings. Movement is
     * IN_VEHICLE when either helper reports it in progress at the given time; every other case
     * answers UNKNOWN, never another type.
     */
    val currentEventProvider = object : CurrentEventProvider {
        override fun queryMovementType(time: Long): MovementType {
            val inVehicle = EventMovementHelper(trackingDatabase).isInProgress(MovementType.IN_VEHICLE, time) ||
                LocationEventMovementHelper(trackingDatabase.locationEventDao(), movementServiceSettings.movementConfig)
                    .isInProgress(MovementType.IN_VEHICLE, time)
            return if (inVehicle) MovementType.IN_VEHICLE else MovementType.UNKNOWN
        }

        // The most recently inserted power row wins over the live plug state, which is read only
        // when no row exists.
        override fun queryPowerEventType(time: Long): PowerEventType =
            trackingDatabase.powerEventDao().loadMostRecentInsert()?.powerEventType
                ?: PowerBatteryHelper.provideCurrentPowerState(appContext)

        override fun queryBatteryEventType(time: Long): BatteryEventType =
            PowerBatteryHelper.provideBatteryEventType(appContext)
    }

    /** Car mode entered or left: the movement type is asked again and handed to the state machine. */
    private val carModeListener = object : EventListener {
        // Every car-mode event, entering or leaving, triggers a fresh query, so the transition
        // follows the stored state and not the event's name. For example, EXIT_CAR_MODE while the
        // location helper still reports a vehicle sends IN_VEHICLE with ENTER.
        override fun onEventName(eventName: EventName) {
            if (eventName !in CAR_MODE_EVENTS) return
            val movementType = currentEventProvider.queryMovementType()
            ListenerManager.notifyAllMovementType(
                movementType, if (movementType == MovementType.IN_VEHICLE) TransitionType.ENTER else TransitionType.EXIT
            )
        }
    }

    @Synchronized
    fun reinitialize(settings: MovementServiceSettings): MovementService {
        // Stopping first unregisters the old listener and stops the old tracker before the
        // settings change.
        stop()
        movementServiceSettings = settings
        return init()
    }

    @Synchronized
    fun init(): MovementService {
        // With disabled settings nothing is set up, so after reinitialize with disabled settings
        // the service stays stopped.
        if (!movementServiceSettings.enabled) return this
        val tracker = ActiveLocationEventTracker(appContext, trackingDatabase, movementServiceSettings)
        activeLocationEventTracker = tracker
        ListenerManager.setProvider(currentEventProvider)
        ListenerManager.registerEventListener(carModeListener)
        // The collector gets the tracker before tracking starts, so it can switch requests as soon
        // as updates arrive.
        MovementCollector.init(tracker)
        // Starts the passive request in an IO coroutine, since the tracker blocks on provider
        // tasks; init returns without waiting for it.
        scope.launch { tracker.startTracking { it.exceptionOrNull()?.let { e -> XLog.d(e) } } }
        return this
    }

    @Synchronized
    fun stop() {
        ListenerManager.unregisterEventListener(carModeListener)
        MovementCollector.init(null)
        // The tracker is captured before the field is cleared, so the launched stop still reaches
        // it.
        activeLocationEventTracker?.let { tracker ->
            scope.launch { tracker.stopTracking { it.exceptionOrNull()?.let { e -> XLog.d(e) } } }
        }
        activeLocationEventTracker = null
    }

    companion object : SingletonCompanionContract<MovementService, MovementServiceSettings> {

        private val CAR_MODE_EVENTS = setOf(EventName.ENTER_CAR_MODE, EventName.EXIT_CAR_MODE, EventName.UI_MODE_TYPE_CAR)

        @Volatile override var INSTANCE: MovementService? = null
            private set

        /**
         * Throws IllegalStateException until initialize has run.
         */
        override fun get(): MovementService = checkNotNull(INSTANCE) { "You must first initialize this service." }

        override fun getOrNull(): MovementService? = INSTANCE

        override fun isInitialized(): Boolean = INSTANCE != null

        override fun isNotInitialized(): Boolean = !isInitialized()

        /**
         * Synchronized and checking INSTANCE again, so racing callers get a single instance. An
         * existing instance is returned as it is, without the new settings.
         */
        @Synchronized
        override fun initialize(context: Context, movementServiceSettings: MovementServiceSettings): MovementService =
            INSTANCE ?: MovementService(context, movementServiceSettings).also { INSTANCE = it }.init()

        /**
         * getOrNull is a fast path without the lock; initialize repeats the check while holding
         * it.
         */
        override fun initializeIfNeeded(context: Context, movementServiceSettings: MovementServiceSettings): MovementService =
            getOrNull() ?: initialize(context, movementServiceSettings)
    }
}
