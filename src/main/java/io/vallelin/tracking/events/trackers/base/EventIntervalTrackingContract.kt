package io.vallelin.tracking.events.trackers.base

/**
 * ENTITY is declared out, so a contract for a subtype can stand in for its supertype.
 */
interface EventIntervalTrackingContract<out ENTITY> {

    /**
     * @return time interval in milliseconds for tracking events at.
     */
    val delayIntervalMillis: Long

    /**
     * @return given [ENTITY] that represents the actual event, or null.
     */
    suspend fun provideEntityOrNull(): ENTITY?

}
