/*
 * In-vehicle state that keeps location tracking passive. Entering it asks the tracker to switch to
 * passive requests. Power connecting or the battery charging moves to InVehicleActiveState, and
 * any movement type other than IN_VEHICLE moves to NotInVehicleState. Other events, and other
 * values of these types, leave the state unchanged.
 */
package io.vallelin.tracking.movement.lite.collection.states

import io.vallelin.tracking.core.events.models.types.BatteryEventType
import io.vallelin.tracking.core.events.models.types.MovementType
import io.vallelin.tracking.core.events.models.types.PowerEventType
import io.vallelin.utils.core.fsm.FsmOwnerContract
import io.vallelin.utils.logging.XLog

class InVehiclePassiveState: BaseInVehicleState() {

    @Synchronized override fun onEnter(owner: FsmOwnerContract) {
        XLog.i("onEnter: ${this.javaClass.simpleName}")
        // The switch is asynchronous, so the tracker may still be aggressive for a moment after
        // entry.
        stopTrackingActiveLocationUpdates(owner)
    }

    @Synchronized override fun onExit(owner: FsmOwnerContract) {
        XLog.i("onExit: ${this.javaClass.simpleName}")
    }

    @Synchronized override fun onEvent(owner: FsmOwnerContract, event: Any) {
        XLog.i("${this.javaClass.simpleName} - onEvent: $event")
        // Any event of another type falls through and is ignored.
        when (event) {
            is PowerEventType -> {
                onEvent(owner, event)
            }
            is MovementType -> {
                onEvent(owner, event)
            }
            is BatteryEventType -> {
                onEvent(owner, event)
            }
        }
    }



    @Synchronized private fun onEvent(contract: FsmOwnerContract, type: PowerEventType) {
        when (type) {
            // Only CONNECTED moves to the active state; every other power value keeps this state.
            PowerEventType.CONNECTED -> {
                contract.getFsm().transition(InVehicleActiveState())
            }
            else -> { }
        }
    }

    @Synchronized private fun onEvent(contract: FsmOwnerContract, type: MovementType) {
        when (type) {
            // A repeated IN_VEHICLE keeps the current state, so no re-entry happens and the
            // passive switch is not requested again.
            MovementType.IN_VEHICLE -> { }
            else -> contract.getFsm().transition(NotInVehicleState())
        }
    }

    @Synchronized private fun onEvent(contract: FsmOwnerContract, type: BatteryEventType) {
        when (type) {
            // CHARGING is handled like a power connection, since both mean the device is getting
            // power.
            BatteryEventType.CHARGING -> {
                contract.getFsm().transition(InVehicleActiveState())
            }
            else -> { }
        }
    }


}
