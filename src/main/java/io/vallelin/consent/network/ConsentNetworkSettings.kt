/*
 * Holds the settings of the consent network layer: the API key, domains and stage, interceptors,
 * timeouts, throttling intervals, preferences and location options. It implements BaseUrlContract
 * by building each base URL from a domain plus the stage. The legacy URL goes through the same
 * builder with legacyBaseUrl, so both URLs share one format. The three timeout values are combined
 * into one OkHttpTimeouts object the first time it is read.
 */
package io.vallelin.consent.network

import io.vallelin.consent.network.contracts.ProvidersContract
import io.vallelin.networkmodule.core.data.OkHttpTimeouts
import io.vallelin.locs.interceptors.GzipRequestInterceptor
import io.vallelin.networkmodule.core.modules.base.BaseUrlContract
import io.vallelin.utils.core.persistence.SharedPreferences
import io.vallelin.utils.core.setup.hostSettingUrl
import okhttp3.Interceptor

data class ConsentNetworkSettings(
    val apiKey: String,
    override val baseUrlDomain: String,
    val stage: String,
    val legacyBaseUrl: String = "legacy-api.example",

    val gzipInterceptor: Interceptor = GzipRequestInterceptor(),
    val interceptors: List<Interceptor> = emptyList(),

    val readTimeoutMillis: Long = TWENTY_SECONDS_MILLIS,
    val writeTimeoutMillis: Long = TWENTY_SECONDS_MILLIS,
    val connectTimeoutMillis: Long = TWENTY_SECONDS_MILLIS,

    val providersContract: ProvidersContract,
    val preventSubmitSameConsent: Boolean,
    val minimumDurationSinceLastRecommendedUiElementsCallMillis: Long,
    val minimumDurationSinceLastUserConsentStatusesCallMillis: Long,
    val consentSharedPreferences: SharedPreferences,

    val installationTime: Long,
    val useGeocoder: Boolean
): BaseUrlContract {

    override fun provideRetrofitBuilderBaseUrl(domain: String): String {
        return hostSettingUrl(String.format("https://%1\$s/%2\$s/", domain, stage))
    }

    override fun provideRetrofitLegacyBaseUrl(): String {
        return provideRetrofitBuilderBaseUrl(legacyBaseUrl)
    }

    /**
     * An exact string comparison, so a domain differing only in case or with a trailing slash is
     * not legacy.
     */
    override fun baseUrlDomainIsLegacy(): Boolean = baseUrlDomain == legacyBaseUrl

    override val legacyFallbackEnabled: Boolean = false

    /**
     * Built on first access and then reused.
     */
    val timeouts by lazy {
        OkHttpTimeouts(readTimeoutMillis, writeTimeoutMillis, connectTimeoutMillis)
    }
}
