/*
 * Starting state that registers the collector for event delivery and then hands over to
 * CheckMovementState.
 */
package io.vallelin.tracking.movement.lite.collection.states

import io.vallelin.tracking.events.contracts.ListenerManager
import io.vallelin.tracking.movement.lite.collection.MovementCollector
import io.vallelin.utils.core.fsm.FsmOwnerContract
import io.vallelin.utils.logging.XLog
import kotlinx.coroutines.launch

class InitialState : BaseMovementState() {

    @Synchronized override fun onEnter(owner: FsmOwnerContract) {
        XLog.i("onEnter: ${javaClass.simpleName}")

        // Registration comes before the transition, so the owner is already listening when later
        // states run. The owner must be a MovementCollector or the cast throws.
        ioScope.launch {
            ListenerManager.registerEventListener(owner as MovementCollector)
            owner.getFsm().transition(CheckMovementState())
        }

    }

    override fun onExit(owner: FsmOwnerContract) {
        XLog.i("onExit: ${javaClass.simpleName}")
    }

    override fun onEvent(owner: FsmOwnerContract, event: Any) {
        XLog.i("${javaClass.simpleName} - onEvent: $event")

    }
}
