package io.vallelin.networkmodule.core.modules.base

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/** Builds the Retrofit [api] of type [API] from [settings] and the module's headers. */
abstract class BaseModule<API>(val settings: BaseModuleSettingsImpl) {

    abstract fun provideApiClassType(): Class<API>

    abstract fun provideHeaderMap(): Map<String, String>

    open fun provideRetrofitBuilder(): Retrofit.Builder = getDefaultRetrofitBuilder()

    val api: API by lazy { provideRetrofitBuilder().build().create(provideApiClassType()) }

    fun getDefaultRetrofitBuilder(): Retrofit.Builder {
        val headers = provideHeaderMap() + (settings.apiKeyHeader to settings.apiKey)
        val client = OkHttpClient.Builder().apply {
            settings.interceptors?.forEach { addInterceptor(it) }
            settings.gzipInterceptor?.takeIf { settings.forcedGzipOn }?.let { addInterceptor(it) }
            addInterceptor { chain ->
                chain.proceed(chain.request().newBuilder().apply {
                    headers.forEach { (name, value) -> header(name, value) }
                }.build())
            }
            if (settings.debug) {
                addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY))
            }
            settings.okHttpTimeouts?.let {
                readTimeout(it.readTimeoutMillis, TimeUnit.MILLISECONDS)
                writeTimeout(it.writeTimeoutMillis, TimeUnit.MILLISECONDS)
                connectTimeout(it.connectTimeoutMillis, TimeUnit.MILLISECONDS)
            }
        }.build()
        return Retrofit.Builder()
            .baseUrl(settings.baseUrl)
            .addConverterFactory(GsonConverterFactory.create(settings.gson))
            .client(client)
    }
}
