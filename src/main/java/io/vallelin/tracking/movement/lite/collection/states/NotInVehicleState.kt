/*
 * Waiting state that reacts only to an IN_VEHICLE movement event, which moves the owner's FSM into
 * InVehicleState.
 */
package io.vallelin.tracking.movement.lite.collection.states

import io.vallelin.tracking.core.events.models.types.MovementType
import io.vallelin.utils.core.fsm.FsmOwnerContract
import io.vallelin.utils.logging.XLog

class NotInVehicleState : BaseMovementState(){

    @Synchronized override fun onEnter(owner: FsmOwnerContract) {
        XLog.i("onEnter: ${javaClass.simpleName}")
    }

    @Synchronized override fun onExit(owner: FsmOwnerContract) {
        XLog.i("onExit: ${javaClass.simpleName}")

    }

    @Synchronized override fun onEvent(owner: FsmOwnerContract, event: Any) {
        XLog.i("${javaClass.simpleName} - onEvent: $event")
        // The match uses equality, so every other value, including power and battery events, is
        // logged and dropped.
        when (event) {
            MovementType.IN_VEHICLE -> owner.getFsm().transition(InVehicleState())
            else -> {}
        }
    }
}
