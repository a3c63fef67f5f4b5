package io.vallelin.networkmodule.network.networking.signalframe

import retrofit2.http.Body
import retrofit2.http.POST

@JvmSuppressWildcards
interface SignalFrameApi {

    /** Posts a batch of signal frames (the wireless registry); fails on a non-2xx answer. */
    @POST("signal-frames")
    suspend fun sendSignalFrames(@Body frames: List<Any>)
}
