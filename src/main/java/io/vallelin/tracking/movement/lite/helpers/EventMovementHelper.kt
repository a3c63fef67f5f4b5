/*
 * Decides whether the user is in a vehicle from stored car-mode events in the tracking database.
 * Only IN_VEHICLE is supported, and the time argument is ignored. Every other movement type
 * reports not in progress.
 */
package io.vallelin.tracking.movement.lite.helpers

import androidx.annotation.VisibleForTesting
import io.vallelin.tracking.core.events.models.types.EventName
import io.vallelin.tracking.core.events.models.types.MovementType
import io.vallelin.tracking.movement.lite.contracts.MovementHelperContract
import io.vallelin.tracking.persistence.db.TrackingDatabase

class EventMovementHelper(
    val trackingDatabase: TrackingDatabase
) : MovementHelperContract {

    override fun isInProgress(
        movementType: MovementType,
        timeNowMillis: Long
    ): Boolean {
        return when(movementType){
            MovementType.IN_VEHICLE -> inVehicle()
            else -> false
        }
    }

    @VisibleForTesting
    fun inVehicle(): Boolean {
        return listOf(
            isMostRecentCarModeEntered()
        ).any { it }
    }


    @VisibleForTesting
    fun isMostRecentCarModeEntered(): Boolean {

        // The DAO returns at most two entries, each carrying one of the three car-mode names. Of
        // those, the entry with the latest createdAt decides the result.
        val simpleEventEntities = trackingDatabase
            .simpleEventDao()
            .loadEventNames(
                names = listOf(
                    EventName.ENTER_CAR_MODE.name,
                    EventName.EXIT_CAR_MODE.name,
                    EventName.UI_MODE_TYPE_CAR.name
                ),
                limit = 2
            )

        // The result is true when that newest entry is an enter event or a car UI-mode event. An
        // empty result gives null, which the list does not contain, so the result is false.
        return listOf(
            EventName.ENTER_CAR_MODE.name,
            EventName.UI_MODE_TYPE_CAR.name
        ).contains(simpleEventEntities.maxByOrNull { it.createdAt }?.eventName)
    }
}
