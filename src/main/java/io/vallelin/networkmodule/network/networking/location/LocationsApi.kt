package io.vallelin.networkmodule.network.networking.location

import retrofit2.http.Body
import retrofit2.http.POST

@JvmSuppressWildcards
interface LocationsApi {

    /** Posts a batch of location records (the fields of LocXEntity); fails on a non-2xx answer. */
    @POST("locations")
    suspend fun sendLocations(@Body locations: List<Any>)
}
