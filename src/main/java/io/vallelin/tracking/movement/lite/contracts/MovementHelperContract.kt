/*
 * Contract for deciding whether a movement type is happening at a given time, which defaults to
 * now.
 */
package io.vallelin.tracking.movement.lite.contracts

import io.vallelin.tracking.core.events.models.types.MovementType

interface MovementHelperContract {

    /**
     * Overrides inherit this default time, so callers of any implementation may leave it out.
     */
    fun isInProgress(
        movementType: MovementType,
        timeNowMillis: Long = System.currentTimeMillis()
    ): Boolean


    fun isNotInProgress(
        movementType: MovementType,
        timeNowMillis: Long = System.currentTimeMillis()
    ): Boolean {
        return !isInProgress(movementType, timeNowMillis)
    }
}
