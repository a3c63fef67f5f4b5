package io.vallelin.utils.core.geocoding

/**
 * A geocoded place; empty when nothing is known.
 */
data class GeocoderAddress(
    val latitude: Double? = null,
    val longitude: Double? = null
)
