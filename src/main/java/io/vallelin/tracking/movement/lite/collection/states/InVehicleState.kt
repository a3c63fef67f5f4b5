/*
 * Handles the in-vehicle state of the movement state machine. It turns power, movement and battery
 * events into transitions on the owner's FSM. On entry it asks the current event provider for the
 * power status and feeds the answer through the same event path, so the machine can move straight
 * to an active or passive sub-state. Any movement other than IN_VEHICLE sends the machine back to
 * NotInVehicleState.
 */
package io.vallelin.tracking.movement.lite.collection.states

import io.vallelin.tracking.core.events.models.types.BatteryEventType
import io.vallelin.tracking.core.events.models.types.MovementType
import io.vallelin.tracking.core.events.models.types.PowerEventType
import io.vallelin.tracking.events.contracts.ListenerManager
import io.vallelin.utils.core.fsm.FsmOwnerContract
import io.vallelin.utils.logging.XLog
import kotlinx.coroutines.launch

class InVehicleState : BaseMovementState() {

    @Synchronized override fun onEnter(owner: FsmOwnerContract) {
        XLog.i("onEnter: ${javaClass.simpleName}")
        // The query runs on the IO scope. Its result re-enters onEvent, which takes this
        // instance's lock, so it waits for any other synchronized call on this state to finish.
        ioScope.launch {
            onEvent(owner, ListenerManager.currentEventProvider.queryPowerEventType())
        }.start()
    }

    @Synchronized override fun onExit(owner: FsmOwnerContract) {
        XLog.i("onExit: ${javaClass.simpleName}")

    }

    @Synchronized override fun onEvent(owner: FsmOwnerContract, event: Any) {
        XLog.i("${javaClass.simpleName} - onEvent: $event")
        // Each branch smart-casts event, so Kotlin picks the matching private overload instead of
        // recursing into this method. Events of any other type are only logged.
        when (event) {
            is PowerEventType -> onEvent(owner, event)
            is MovementType -> onEvent(owner, event)
            is BatteryEventType -> onEvent(owner, event)
        }
    }

    @Synchronized private fun onEvent(contract: FsmOwnerContract, type: PowerEventType){
        when(type){
            PowerEventType.CONNECTED -> contract.getFsm().transition(InVehicleActiveState())
            PowerEventType.DISCONNECTED -> contract.getFsm().transition(InVehiclePassiveState())
            else -> Unit
        }
    }

    private fun onEvent(contract: FsmOwnerContract, type: MovementType){
        when(type){
            MovementType.IN_VEHICLE -> Unit
            else -> contract.getFsm().transition(NotInVehicleState())
        }
    }

    private fun onEvent(contract: FsmOwnerContract, type: BatteryEventType){
        when(type){
            BatteryEventType.CHARGING -> contract.getFsm().transition(InVehicleActiveState())
            BatteryEventType.DISCHARGING -> contract.getFsm().transition(InVehiclePassiveState())
            else -> Unit
        }
    }
}
