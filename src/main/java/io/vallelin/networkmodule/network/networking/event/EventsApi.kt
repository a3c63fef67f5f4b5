package io.vallelin.networkmodule.network.networking.event

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

@JvmSuppressWildcards
interface EventsApi {

    /** Posts a batch of events, each an untyped JSON object. */
    @POST("events")
    fun sendEvents(@Body events: List<Any>): Call<Void>
}
