/*
 * Holds lazily created single instances of the request interceptors. Only the API-call recorder is
 * in the interceptors list; the gzip interceptor is reachable only through its own property. It
 * also answers the metered-network question for the recorder.
 */
package io.vallelin.locs.interceptors

import android.content.Context
import android.net.ConnectivityManager
import androidx.core.net.ConnectivityManagerCompat
import okhttp3.Interceptor

object InterceptorsManager {

    val apiCallEntityInterceptor: ApiCallEntityInterceptor by lazy { ApiCallEntityInterceptor() }

    val gzipRequestInterceptor: GzipRequestInterceptor by lazy { GzipRequestInterceptor() }

    val interceptors: List<Interceptor> by lazy { listOf(
        apiCallEntityInterceptor
    )}

    /**
     * True when the active network is metered; ApiCallEntityInterceptor uses this to split byte
     * counts between mobile and Wi-Fi.
     */
    internal fun isActiveNetworkMetered(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return ConnectivityManagerCompat.isActiveNetworkMetered(cm)
    }
}
