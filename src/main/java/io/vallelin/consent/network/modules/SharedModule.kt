/*
 * Turns consent network settings into the Gson, serializer, encoder helper, header map and base
 * module settings that ConsentModule uses. Derived values are lazy: each is built on first access
 * and then reused. One Gson instance backs both the serializer and the module settings. The debug
 * flag picks the logging level.
 */
package io.vallelin.consent.network.modules

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import io.vallelin.consent.network.ConsentNetworkSettings
import io.vallelin.consent.network.utils.EncoderHelper
import io.vallelin.consent.network.utils.GsonSerializer
import io.vallelin.consent.network.utils.provideConsentInterfacesAdapterMap
import io.vallelin.consent.network.utils.registerTypeAdapterMap
import io.vallelin.networkmodule.core.data.OkHttpTimeouts
import io.vallelin.networkmodule.core.modules.base.BaseModuleSettingsImpl
import io.vallelin.utils.core.serialization.Serializer
import okhttp3.Interceptor
import okhttp3.logging.HttpLoggingInterceptor

@Suppress("unused")
class SharedModule(
    val consentNetworkSettings: ConsentNetworkSettings,
    val debug: Boolean
) {

    /**
     * Read once when this module is constructed, like the other values copied from the settings
     * below.
     */
    val gzipInterceptor: Interceptor? = consentNetworkSettings.gzipInterceptor

    val interceptors: List<Interceptor>? = consentNetworkSettings.interceptors

    val apiKey: String = consentNetworkSettings.apiKey

    val timeouts: OkHttpTimeouts? = consentNetworkSettings.timeouts

    /**
     * Lenient parsing, NaN and Infinity allowed on output, plus the consent adapter map; the
     * serializer and the base settings share this one instance.
     */
    val gson: Gson by lazy {
        GsonBuilder().setLenient().serializeSpecialFloatingPointValues()
            .registerTypeAdapterMap(provideConsentInterfacesAdapterMap())
            .create()
    }

    val serializer: Serializer by lazy { GsonSerializer(gson) }

    val encoderHelper: EncoderHelper by lazy { EncoderHelper(serializer) }

    /**
     * Each call returns a new interceptor; with debug off the level is NONE, so nothing is logged.
     */
    fun provideHeaderInterceptor(): HttpLoggingInterceptor =
        HttpLoggingInterceptor().apply {
            level = if (debug) HttpLoggingInterceptor.Level.HEADERS
            else HttpLoggingInterceptor.Level.NONE
        }

    /**
     * Same as the header interceptor, but logs full bodies when debug is on.
     */
    fun provideBodyInterceptor(): HttpLoggingInterceptor =
        HttpLoggingInterceptor().apply {
            level = if (debug) HttpLoggingInterceptor.Level.BODY
            else HttpLoggingInterceptor.Level.NONE
        }

    /**
     * ConsentModule hands this to the base module; it sends the API key under the same header name
     * that baseModuleSettingsImpl also sets.
     */
    val encodedMapHeader: Map<String, String> by lazy {
        mapOf("x-data-enc" to "true",
            "x-api-key" to apiKey)
    }

    /**
     * The base URL is computed once on first access, while the settings object itself is also
     * passed as the URL contract.
     */
    val baseModuleSettingsImpl: BaseModuleSettingsImpl by lazy {
        BaseModuleSettingsImpl(
            apiKeyHeader = "x-api-key",
            apiKey = apiKey,
            interceptors = interceptors,
            okHttpTimeouts = timeouts,
            forcedGzipOn = true,
            gzipInterceptor = gzipInterceptor,
            gson = gson,
            debug = debug,
            baseUrl = consentNetworkSettings.provideRetrofitBuilderBaseUrl(),
            baseUrlContract = consentNetworkSettings
        )
    }
}
