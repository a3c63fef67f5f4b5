/*
 * Wraps an existing ProvidersContract and passes every call through to it except the most recent
 * location, which is always the fixed pair given at construction.
 */
package io.vallelin.locs.initialize.debug

import io.vallelin.consent.network.contracts.ProvidersContract
import io.vallelin.utils.core.geocoding.GeocoderAddress

class DebugProvidersContract(private val latitudeLongitude: Pair<Double, Double>,
                             private val currentProvidersContract: ProvidersContract)
    : ProvidersContract {
    override fun currentGaidOrNull(): String? =
        currentProvidersContract.currentGaidOrNull()

    override fun fromLocation(latitude: Double, longitude: Double): GeocoderAddress =
        currentProvidersContract.fromLocation(latitude, longitude)

    override fun isGeocoderPresent(): Boolean =
        currentProvidersContract.isGeocoderPresent()

    /**
     * The pair is returned as given, latitude first, matching the order
     * DebugCoordinates.toCoordinatePair builds.
     */
    override fun provideMostRecentLatLngPair(): Pair<Double, Double> = latitudeLongitude

    override fun provideSdkVersion(): String =
        currentProvidersContract.provideSdkVersion()
}
