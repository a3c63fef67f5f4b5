/*
 * Builds the OkHttpClient used for log uploads. It adds logging, remote-config and caller
 * interceptors, remote timeouts and retry settings, and finally a header interceptor that adds the
 * API key and encryption flag to each request. The order in which interceptors are added sets the
 * order in which they see a request.
 */
package io.vallelin.xlog.utils

import io.vallelin.xlog.config.RemoteConfig
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

internal object OkHttpClientHelper {

    private const val KEY_API = "x-api-key"
    private const val KEY_DATA_ENC = "x-data-enc"

    /**
     * Builds an [OkHttpClient]
     *
     * @return an [OkHttpClient]
     */
    fun buildOkHttpClient(
        headerLoggingInterceptor: HttpLoggingInterceptor,
        bodyLoggingInterceptor: HttpLoggingInterceptor,
        remoteConfig: RemoteConfig,
        interceptorList: List<Interceptor> = emptyList(),
        networkInterceptorList: List<Interceptor> = emptyList(),
        apiKey: String,
        dataEncrypted: Boolean = false
    ): OkHttpClient {
        // Application interceptors run in the order they are added. Body logging therefore sees
        // each request first, before the later interceptors change it. Header logging is a network
        // interceptor, so it sees the final request on the wire, headers included.
        return OkHttpClient.Builder()
            .addInterceptor(bodyLoggingInterceptor)
            .addNetworkInterceptor(headerLoggingInterceptor)
            .apply {
                // Interceptors from the remote config are added before the caller's own, so they
                // run first.
                addInterceptorList(remoteConfig.configSettings.interceptors) { addInterceptor(it) }
                addInterceptorList(interceptorList) { addInterceptor(it) }
            }
            .apply {
                addInterceptorList(networkInterceptorList) { addNetworkInterceptor(it) }
            }
            .apply {
                // This step runs after the interceptors are added but before the header
                // interceptor, and it only changes timeout fields.
                addRemoteTimeoutFields(this, remoteConfig)
            }
            .addInterceptor(
                // Adds the api key and data encryption headers to every request
                Interceptor { chain ->
                    chain.proceed(
                        chain.request().newBuilder()
                            .addHeader(KEY_API, apiKey)
                            .addHeader(KEY_DATA_ENC, dataEncrypted.toString())
                            .build()
                    )
                }
            )
            .retryOnConnectionFailure(remoteConfig.configSettings.retryEnabled)
            .build()
    }

    /**
     * The add lambda is applied to each item of the list in order. Callers choose between
     * addInterceptor and addNetworkInterceptor through it.
     */
    fun addInterceptorList(
        list: List<Interceptor>,
        add: (Interceptor) -> OkHttpClient.Builder
    ) {
        if(list.isNotEmpty()) {
            list.forEach { add(it) }
        }
    }

    fun addRemoteTimeoutFields(builder: OkHttpClient.Builder, remoteConfig: RemoteConfig) {
        // A null timeoutSettings leaves all of OkHttp's default timeouts unchanged. Each
        // individual timeout that is null is skipped, and all of them share one timeUnit.
        remoteConfig.configSettings.timeoutSettings?.run {
            readTimeout?.let { builder.readTimeout(it, timeUnit) }
            writeTimeout?.let { builder.writeTimeout(it, timeUnit) }
            connectTimeout?.let { builder.connectTimeout(it, timeUnit) }
        }
    }

}
