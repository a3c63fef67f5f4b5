/*
 * Shared helpers for in-vehicle states that switch the collector's location tracker between
 * aggressive and passive requests. Each helper launches the switch on the state's IO scope, so the
 * calling FSM thread returns at once, before the tracker has been reconfigured. If the owner is
 * not the collector, or no tracker has been set, the helper does nothing.
 */
package io.vallelin.tracking.movement.lite.collection.states

import io.vallelin.tracking.movement.lite.collection.asMovementCollector
import io.vallelin.utils.core.fsm.FsmOwnerContract
import io.vallelin.utils.logging.XLog
import kotlinx.coroutines.launch

abstract class BaseInVehicleState: BaseMovementState() {

    @Synchronized fun startTrackingActiveLocationUpdates(owner: FsmOwnerContract) {
        owner.asMovementCollector()?.run {
            val job = ioScope.launch {
                XLog.d("will start tracking active")
                // The callback's result only gets logged, success or the error, and a failed
                // switch is not retried, so tracking stays in its previous mode.
                activeLocationEventTracker?.updateWithAggressiveLocationRequestAndRestart {
                    if (it.isSuccess) {
                        XLog.d("activeLocationEventTracker.startTrackingActiveLocationUpdates success")
                    }
                    it.exceptionOrNull()?.let { error ->
                        XLog.d(error)
                    }
                }
            }
            job.start()
        }
    }

    @Synchronized fun stopTrackingActiveLocationUpdates(owner: FsmOwnerContract) {
        owner.asMovementCollector()?.run {
            val job = ioScope.launch {
                XLog.d("will stop tracking active and switch to completely passive")
                // Mirrors the aggressive path but moves the tracker to passive requests.
                activeLocationEventTracker?.updateWithPassiveLocationRequestAndRestart {
                    if (it.isSuccess) {
                        XLog.d("activeLocationEventTracker.stopTrackingActiveLocationUpdates success")
                    }
                    it.exceptionOrNull()?.let { error ->
                        XLog.d(error)
                    }
                }
            }
            job.start()
        }
    }
}
