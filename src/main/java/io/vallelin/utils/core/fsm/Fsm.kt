/*
 * A minimal state machine: states react to entering, exiting and events, and an owner exposes the
 * machine so that states can trigger transitions themselves.
 */
package io.vallelin.utils.core.fsm

interface StateContract {
    fun onEnter(owner: FsmOwnerContract)
    fun onExit(owner: FsmOwnerContract)
    fun onEvent(owner: FsmOwnerContract, event: Any)
}

interface FsmOwnerContract {
    fun getFsm(): FsmContract
}

interface FsmContract {
    fun transition(state: StateContract)
    fun handleEvent(event: Any)
}

/**
 * A state machine for [owner]: a transition exits the current state, then enters the new one (which may itself
 * transition on entering); events go to the current state.
 */
class SimpleFsm(private val owner: FsmOwnerContract) : FsmContract {

    @Volatile
    private var currentState: StateContract? = null

    /**
     * Throws NullPointerException until the first transition.
     */
    fun getCurrentState(): StateContract = currentState!!

    /**
     * The lock is reentrant, so a state may call transition from onEnter or onEvent on the same
     * thread. The first transition has no state to exit.
     */
    @Synchronized
    override fun transition(state: StateContract) {
        currentState?.onExit(owner)
        currentState = state
        state.onEnter(owner)
    }

    @Synchronized
    override fun handleEvent(event: Any) {
        // Events sent before the first transition are dropped.
        currentState?.onEvent(owner, event)
    }
}
