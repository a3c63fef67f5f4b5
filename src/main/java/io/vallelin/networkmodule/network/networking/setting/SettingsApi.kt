package io.vallelin.networkmodule.network.networking.setting

import com.google.gson.JsonObject
import retrofit2.http.GET

interface SettingsApi {

    /** The SDK's remote settings document. */
    @GET("settings")
    suspend fun getSettings(): JsonObject
}
