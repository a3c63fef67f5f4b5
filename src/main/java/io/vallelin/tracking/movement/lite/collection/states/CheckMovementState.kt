/*
 * Chooses between the in-vehicle and not-in-vehicle states. On entry it asks the current event
 * provider for the movement type on a background coroutine. The answer, like any MovementType
 * event delivered while this state is current, goes through the same private handler.
 */
package io.vallelin.tracking.movement.lite.collection.states

import io.vallelin.tracking.core.events.models.types.MovementType
import io.vallelin.tracking.events.contracts.ListenerManager
import io.vallelin.utils.core.fsm.FsmOwnerContract
import io.vallelin.utils.logging.XLog
import kotlinx.coroutines.launch

class CheckMovementState: BaseMovementState() {

    @Synchronized override fun onEnter(owner: FsmOwnerContract) {
        XLog.i("onEnter: ${this.javaClass.simpleName}")
        // The result is passed straight to this state's own onEvent, not through the fsm, so it
        // triggers a transition even if an event has already moved the machine on.
        ioScope.launch {
            onEvent(owner, ListenerManager.currentEventProvider.queryMovementType())
        }
    }

    @Synchronized override fun onExit(owner: FsmOwnerContract) {
        XLog.i("onExit: ${this.javaClass.simpleName}")
    }

    @Synchronized override fun onEvent(owner: FsmOwnerContract, event: Any) {
        XLog.i("${this.javaClass.simpleName} - onEvent: $event")
        // Events of any other type are ignored, leaving the machine here.
        when (event) {
            is MovementType -> onEvent(owner, event)
        }
    }

    private fun onEvent(contract: FsmOwnerContract, type: MovementType) {
        // Only IN_VEHICLE leads to InVehicleState; every other movement value, unknown ones
        // included, leads to NotInVehicleState.
        when (type) {
            MovementType.IN_VEHICLE -> {
                contract.getFsm().transition(InVehicleState())
            }
            else -> {
                contract.getFsm().transition(NotInVehicleState())
            }
        }
    }
}
