package io.vallelin.location.base

/**
 * What a provider is asked for: priority is one of the LocationRequest.PRIORITY_* values. The optional fields are
 * applied only when set.
 */
data class XLocationRequest(
    val interval: Long,
    val smallestDisplacement: Float,
    val priority: Int,
    val fastestInterval: Long? = null,
    val numUpdates: Int? = null,
    val expirationDuration: Long? = null,
    val maxWaitTime: Long? = null
)
