/*
 * Defines the callback that receives a batch of locations tagged with a movement type. A factory
 * function of the same name builds one from a lambda.
 */
package io.vallelin.tracking.movement.lite.contracts

import android.location.Location
import io.vallelin.tracking.core.events.models.types.MovementType

fun LocationPersistenceListener(
        onLocationsReceivedAction: (movementType: MovementType, locations: List<Location>) -> Unit) =

        object : LocationPersistenceListener {
                override fun onLocationsReceived(movementType: MovementType, locations: List<Location>) =
                        onLocationsReceivedAction(movementType, locations)
        }

interface LocationPersistenceListener {
        fun onLocationsReceived(movementType: MovementType, locations: List<Location>)
}
