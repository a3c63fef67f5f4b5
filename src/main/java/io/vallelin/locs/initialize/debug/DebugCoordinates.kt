/*
 * Holds a fixed latitude and longitude and turns them into a GeocoderAddress or a latitude-first
 * pair for the debug providers.
 */
package io.vallelin.locs.initialize.debug

import io.vallelin.utils.core.geocoding.GeocoderAddress

class DebugCoordinates(val latitude: Double,
                       val longitude: Double) {

    internal fun toGeocoderAddress() = GeocoderAddress(
        latitude = latitude, longitude = longitude)

    internal fun toCoordinatePair() = Pair(latitude, longitude)

}
