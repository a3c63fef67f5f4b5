/*
 * Keeps device access out of the consent logic, which sees only these five methods.
 */
package io.vallelin.consent.network.contracts

import io.vallelin.utils.core.geocoding.GeocoderAddress

/** What the consent calls take from the device: advertising id, location, geocoder and SDK version. */
interface ProvidersContract {
    fun currentGaidOrNull(): String?
    fun fromLocation(latitude: Double, longitude: Double): GeocoderAddress
    fun isGeocoderPresent(): Boolean
    /**
     * Latitude comes first and longitude second, matching the parameter order of fromLocation.
     */
    fun provideMostRecentLatLngPair(): Pair<Double, Double>
    fun provideSdkVersion(): String
}
