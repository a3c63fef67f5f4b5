/*
 * Gives each state instance its own IO-dispatcher coroutine scope for work that must run off the
 * caller's thread.
 */
package io.vallelin.tracking.movement.lite.collection.states

import io.vallelin.utils.core.fsm.StateContract
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

abstract class BaseMovementState: StateContract {
    protected val ioScope: CoroutineScope = CoroutineScope(Dispatchers.IO)
}
