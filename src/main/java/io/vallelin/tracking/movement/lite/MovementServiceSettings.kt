package io.vallelin.tracking.movement.lite

import io.vallelin.tracking.movement.lite.helpers.LocationEventMovementHelper

/**
 * What the movement service runs with: its location requests (active while in a vehicle with power, passive
 * otherwise) and the speed and acceleration that count as being in a vehicle.
 */
data class MovementServiceSettings(
    val enabled: Boolean,
    val locationManagerEnabled: Boolean,
    val activeIntervalMillis: Long,
    val passiveInterval: Long,
    val passiveFastestInterval: Long,
    val passiveExpirationDuration: Long,
    val movementConfig: LocationEventMovementHelper.Config = LocationEventMovementHelper.Config()
)
