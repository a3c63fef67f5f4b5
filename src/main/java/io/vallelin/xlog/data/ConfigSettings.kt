/*
 * Only apiKey must be given; every other setting has a default. Being a data class, two settings
 * with equal fields are equal, with interceptors and debugTree compared by their own equals.
 */
package io.vallelin.xlog.data

import android.util.Log
import io.vallelin.utils.core.logging.DebugTree
import okhttp3.Interceptor
import java.util.concurrent.TimeUnit

/**
 * The exception logger's settings. Crashes whose stack trace names [crashPackage] are recorded (those naming
 * [suppressedPackages] are also swallowed); a logged throwable is recorded from [saveCaughtMinPriority] on. The
 * upload goes to [baseUrl] (mapped through the host setting) with [apiKey].
 */
data class ConfigSettings(
    val apiKey: String,
    val baseUrl: String = DEFAULT_BASE_URL,
    val crashPackage: String = "io.vallelin",
    val suppressedPackages: String = "",
    val saveCaughtMinPriority: Int = Log.WARN,
    val setRxJavaErrorHandler: Boolean = true,
    val debugTree: DebugTree? = null,
    val interceptors: List<Interceptor> = emptyList(),
    val retryEnabled: Boolean = true,
    val timeoutSettings: TimeoutSettings? = null,
    val sdkVersion: String = "",
    val installId: String = "",
    val debug: Boolean = false
) {

    /**
     * Each timeout may be left null; the three share one time unit, seconds by default.
     */
    data class TimeoutSettings(
        val readTimeout: Long? = null,
        val writeTimeout: Long? = null,
        val connectTimeout: Long? = null,
        val timeUnit: TimeUnit = TimeUnit.SECONDS
    )

    companion object {
        const val DEFAULT_BASE_URL = "https://sdk.vallelin.example/"
    }
}
