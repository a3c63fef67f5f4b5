package io.vallelin.networkmodule.network

import io.vallelin.networkmodule.core.data.OkHttpTimeouts
import io.vallelin.networkmodule.core.modules.base.BaseUrlContract
import io.vallelin.utils.core.persistence.SharedPreferences
import io.vallelin.utils.core.setup.hostSettingUrl
import okhttp3.Interceptor

/**
 * What NetworkService is built from: the api key, the hosts of the main, ipv4 and signal-frame APIs (each URL goes
 * through the host setting), the preferences it keeps its state in, and the client's interceptors and timeouts.
 */
class NetworkSettings(
    private val apiKey: String,
    override val baseUrlDomain: String,
    private val ipv4Url: String,
    private val sfUrl: String,
    val sharedPreferences: SharedPreferences,
    private val interceptors: List<Interceptor>? = null,
    private val okHttpTimeouts: OkHttpTimeouts? = null,
    private val gzipInterceptor: Interceptor? = null
) : BaseUrlContract {

    fun getApiKey(): String = apiKey

    fun getInterceptors(): List<Interceptor>? = interceptors

    fun getOkHttpTimeouts(): OkHttpTimeouts? = okHttpTimeouts

    fun getGzipInterceptor(): Interceptor? = gzipInterceptor

    override fun provideRetrofitBuilderBaseUrl(domain: String): String = hostSettingUrl("https://$domain/")

    fun getIpv4Url(): String = hostSettingUrl(ipv4Url)

    fun getSfUrl(): String = hostSettingUrl(sfUrl)
}
