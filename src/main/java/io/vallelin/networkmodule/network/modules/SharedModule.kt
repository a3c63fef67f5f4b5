/*
 * Builds, on first use, the shared configuration that the network modules draw on: a lenient Gson,
 * API-key header maps and several BaseModuleSettingsImpl variants. Each variant starts from
 * baseModuleSettingsImpl and uses copy to override only gzip forcing, the base URL or the Gson, so
 * a change to the base reaches every variant.
 */
package io.vallelin.networkmodule.network.modules

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import io.vallelin.networkmodule.core.modules.base.BaseModuleSettingsImpl
import io.vallelin.networkmodule.network.NetworkSettings
import io.vallelin.utils.core.inet.MyInetAddressValidator

@ExperimentalUnsignedTypes
class SharedModule(
    val networkSettings: NetworkSettings,
    val debug: Boolean
) {


    /**
     * Lenient parsing accepts loosely formed JSON, and NaN or infinite values are written out
     * instead of making serialization fail.
     */
    val gson: Gson by lazy {
        GsonBuilder()
            .setLenient()
            .serializeSpecialFloatingPointValues()
            .create()
    }

    val encodedMapHeader: Map<String, String> by lazy {
        mapOf(
            "x-data-enc" to "true",
            "x-api-key" to networkSettings.getApiKey()
        )
    }

    /**
     * Returns the same map as encodedMapHeader, and settingsHeadersMap adds a version header to
     * it, giving three entries.
     */
    val locationHeaderMap: Map<String, String> by lazy {
        encodedMapHeader
    }

    val settingsHeadersMap: Map<String, String> by lazy {
        locationHeaderMap + ("x-settings-version" to "2.0")
    }


    val baseModuleSettingsImpl: BaseModuleSettingsImpl by lazy {
        BaseModuleSettingsImpl(
            "x-api-key",
            networkSettings.getApiKey(),
            networkSettings.getInterceptors(),
            networkSettings.getOkHttpTimeouts(),
            true,
            networkSettings.getGzipInterceptor(),
            gson,
            debug,
            networkSettings.provideRetrofitBuilderBaseUrl(),
            networkSettings
        )
    }


    /**
     * Gzip forcing is off and the base URL is the IPv4 one; every other field comes from
     * baseModuleSettingsImpl.
     */
    val ipv4BaseModuleSettingsImpl: BaseModuleSettingsImpl by lazy {
        baseModuleSettingsImpl.copy(
            forcedGzipOn = false,
            baseUrl = networkSettings.getIpv4Url()
        )
    }

    val settingsBaseModuleSettingsImpl: BaseModuleSettingsImpl by lazy {
        baseModuleSettingsImpl.copy(
            forcedGzipOn = false
        )
    }

    /**
     * This variant builds its own Gson that is not lenient and leaves characters such as < and >
     * unescaped.
     */
    val wirelessRegistryModuleSettingsImpl: BaseModuleSettingsImpl by lazy {
        baseModuleSettingsImpl.copy(
            forcedGzipOn = true,
            gson = GsonBuilder()
                .serializeSpecialFloatingPointValues()
                .disableHtmlEscaping()
                .create(),
            baseUrl = networkSettings.getSfUrl()
        )
    }

    
    fun provideMyInetAddressValidator(): MyInetAddressValidator {
        return MyInetAddressValidator.getInstance()
    }

}
