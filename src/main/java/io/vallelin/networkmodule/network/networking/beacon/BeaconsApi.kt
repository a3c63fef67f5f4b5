package io.vallelin.networkmodule.network.networking.beacon

import retrofit2.http.Body
import retrofit2.http.POST

@JvmSuppressWildcards
interface BeaconsApi {

    /** Posts a batch of beacon sightings; fails on a non-2xx answer. */
    @POST("beacons")
    suspend fun sendBeacons(@Body beacons: List<Any>)
}
