/*
 * Drives the movement states through a SimpleFsm owned by an anonymous FsmOwnerContract. Each
 * event is handed to handleEvent, and the resulting state is asserted by type after every step.
 * The sequence covers entering a vehicle, switching between active and passive on power and
 * battery events, and leaving the vehicle.
 */
package io.vallelin.tracking.movement.lite

import io.vallelin.tracking.core.events.models.types.BatteryEventType
import io.vallelin.tracking.core.events.models.types.MovementType
import io.vallelin.tracking.core.events.models.types.PowerEventType
import io.vallelin.tracking.movement.lite.collection.states.InVehicleActiveState
import io.vallelin.tracking.movement.lite.collection.states.InVehiclePassiveState
import io.vallelin.tracking.movement.lite.collection.states.InVehicleState
import io.vallelin.tracking.movement.lite.collection.states.NotInVehicleState
import io.vallelin.utils.core.fsm.FsmContract
import io.vallelin.utils.core.fsm.FsmOwnerContract
import io.vallelin.utils.core.fsm.SimpleFsm
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The movement states' transitions, driven as MovementCollector drives them. */
@RunWith(RobolectricTestRunner::class)
class MovementStatesTest {

    /**
     * SimpleFsm receives its owner at construction, and getFsm hands back that same machine.
     */
    private val owner = object : FsmOwnerContract {
        val fsm = SimpleFsm(this)
        override fun getFsm(): FsmContract = fsm
    }

    private fun send(event: Any) = owner.fsm.handleEvent(event)
    /**
     * The failure message is the current state's toString, so a wrong transition shows which state
     * was reached.
     */
    private inline fun <reified S> assertState() = assertTrue("${owner.fsm.getCurrentState()}", owner.fsm.getCurrentState() is S)

    @Test
    fun vehicleStatesFollowPowerBatteryAndMovement() {
        // Every run starts outside a vehicle.
        owner.fsm.transition(NotInVehicleState())
        // Power alone does not enter a vehicle state.
        send(PowerEventType.CONNECTED); assertState<NotInVehicleState>()
        // Movement alone gives the plain InVehicleState, neither active nor passive.
        send(MovementType.IN_VEHICLE); assertState<InVehicleState>()
        // Power while in a vehicle turns active.
        send(PowerEventType.CONNECTED); assertState<InVehicleActiveState>()
        send(BatteryEventType.DISCHARGING); assertState<InVehiclePassiveState>()
        send(BatteryEventType.CHARGING); assertState<InVehicleActiveState>()
        // Power disconnect turns passive, the same as battery discharging does.
        send(PowerEventType.DISCONNECTED); assertState<InVehiclePassiveState>()
        // A repeated IN_VEHICLE leaves the passive state unchanged.
        send(MovementType.IN_VEHICLE); assertState<InVehiclePassiveState>()
        // STILL leaves the vehicle even though power is connected.
        send(PowerEventType.CONNECTED); send(MovementType.STILL); assertState<NotInVehicleState>()
    }
}
