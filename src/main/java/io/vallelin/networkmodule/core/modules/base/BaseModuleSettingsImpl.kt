package io.vallelin.networkmodule.core.modules.base

import com.google.gson.Gson
import io.vallelin.networkmodule.core.data.OkHttpTimeouts
import okhttp3.Interceptor

/**
 * How a module builds its client: every request carries [apiKeyHeader]: [apiKey]; [interceptors] run first, then
 * [gzipInterceptor] when [forcedGzipOn]; [debug] logs the traffic.
 */
data class BaseModuleSettingsImpl(
    val apiKeyHeader: String,
    val apiKey: String,
    val interceptors: List<Interceptor>?,
    val okHttpTimeouts: OkHttpTimeouts?,
    val forcedGzipOn: Boolean,
    val gzipInterceptor: Interceptor?,
    val gson: Gson,
    val debug: Boolean,
    val baseUrl: String,
    val baseUrlContract: BaseUrlContract
)
