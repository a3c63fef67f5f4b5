/*
 * One state of the movement machine. Entering it starts active location updates. Power loss or
 * discharging moves to the passive in-vehicle state, and any movement type other than IN_VEHICLE
 * stops active updates and moves to the not-in-vehicle state.
 */
package io.vallelin.tracking.movement.lite.collection.states

import io.vallelin.tracking.core.events.models.types.BatteryEventType
import io.vallelin.tracking.core.events.models.types.MovementType
import io.vallelin.tracking.core.events.models.types.PowerEventType
import io.vallelin.utils.core.fsm.FsmOwnerContract
import io.vallelin.utils.logging.XLog

/**
 * In a vehicle with power: location requests are active. Power off or discharging leads to the passive
 * variant; leaving the vehicle switches the requests back to passive first.
 */
class InVehicleActiveState : BaseInVehicleState() {

    @Synchronized override fun onEnter(owner: FsmOwnerContract) {
        XLog.i("onEnter: ${javaClass.simpleName}")
        // Entering always starts active updates, whichever state came before.
        startTrackingActiveLocationUpdates(owner)
    }

    @Synchronized override fun onExit(owner: FsmOwnerContract) {
        XLog.i("onExit: ${javaClass.simpleName}")
    }

    /**
     * Transitions run from inside onEvent: the FSM exits this state and enters the next one before
     * this call returns. Events of other kinds, and IN_VEHICLE itself, change nothing.
     */
    @Synchronized override fun onEvent(owner: FsmOwnerContract, event: Any) {
        XLog.i("${javaClass.simpleName} - onEvent: $event")
        when (event) {
            PowerEventType.DISCONNECTED, BatteryEventType.DISCHARGING ->
                owner.getFsm().transition(InVehiclePassiveState())
            is MovementType -> if (event != MovementType.IN_VEHICLE) {
                stopTrackingActiveLocationUpdates(owner)
                owner.getFsm().transition(NotInVehicleState())
            }
        }
    }
}
