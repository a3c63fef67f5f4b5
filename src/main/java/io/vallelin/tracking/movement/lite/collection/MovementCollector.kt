/*
 * Routes tracking events into one finite-state machine that decides how location tracking behaves
 * while moving. The singleton owns a SimpleFsm built with itself as owner and puts it in
 * InitialState on first access. Each listener callback logs its event and passes the event object
 * to handleEvent, which gives it to the machine's current state. States reach back through getFsm
 * to transition and through activeLocationEventTracker to change location requests, so init should
 * be called with a tracker before in-vehicle states run.
 */
package io.vallelin.tracking.movement.lite.collection

import io.vallelin.tracking.core.events.models.types.BatteryEventType
import io.vallelin.tracking.core.events.models.types.EventName
import io.vallelin.tracking.core.events.models.types.MovementType
import io.vallelin.tracking.core.events.models.types.PowerEventType
import io.vallelin.tracking.core.events.models.types.TransitionType
import io.vallelin.tracking.events.contracts.EventListener
import io.vallelin.tracking.events.trackers.location.ActiveLocationEventTracker
import io.vallelin.tracking.movement.lite.collection.states.InitialState
import io.vallelin.utils.core.fsm.FsmContract
import io.vallelin.utils.core.fsm.FsmOwnerContract
import io.vallelin.utils.core.fsm.SimpleFsm
import io.vallelin.utils.core.fsm.StateContract
import io.vallelin.utils.logging.XLog
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Safe cast that yields null for any other owner, which turns the state helpers that depend on it
 * into no-ops.
 */
fun FsmOwnerContract.asMovementCollector(): MovementCollector? = this as? MovementCollector

object MovementCollector : EventListener, FsmOwnerContract {

    /**
     * Volatile because in-vehicle states read it from coroutines on the IO dispatcher; while it is
     * null, their tracker requests are skipped.
     */
    @Volatile internal var activeLocationEventTracker: ActiveLocationEventTracker? = null

    private val fsm: FsmContract = SimpleFsm(this)

    init {
        // Runs when the object is first touched, so InitialState is entered before any event can
        // arrive.
        fsm.transition(InitialState())
    }

    private val mutex = Mutex()

    fun init(activeLocationEventTracker: ActiveLocationEventTracker?) {
        MovementCollector.activeLocationEventTracker =
                activeLocationEventTracker
    }

    @Synchronized
    fun handleEvent(event: Any) {
        XLog.v("handleEvent: ${event.javaClass.simpleName} $event")
        getFsm().handleEvent(event)
    }

    /**
     * Always hands back the same fsm instance; runBlocking holds the calling thread until the
     * mutex is free.
     */
    @Synchronized override fun getFsm(): FsmContract = runBlocking {
        mutex.withLock {
            fsm
        }
    }

    @Synchronized override fun onEventName(eventName: EventName) {
        XLog.d("onEventName: $eventName")
        handleEvent(eventName)
    }

    @Synchronized override fun onPowerEventType(powerEventType: PowerEventType) {
        XLog.d("onPowerEventType: $powerEventType")
        handleEvent(powerEventType)
    }

    @Synchronized override fun onBatteryEventType(batteryEventType: BatteryEventType) {
        XLog.d("onBatteryEventType " +
                batteryEventType)
        handleEvent(batteryEventType)
    }

    @Synchronized override fun onMovementEvent(movementType: MovementType,
                                               type: TransitionType?) {
        XLog.d("onMovementEvent: $movementType $type")
        // The TransitionType is only logged, so states see the MovementType alone.
        handleEvent(movementType)
    }

    /**
     * The cast holds because the fsm field is always built as a SimpleFsm.
     */
    @get:Synchronized
    val currentState: StateContract get() =
        (getFsm() as SimpleFsm).getCurrentState()
}
