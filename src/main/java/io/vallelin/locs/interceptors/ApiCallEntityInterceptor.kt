/*
 * Records each outgoing request's URL, time and request-body size in the local database, then
 * passes the request on unchanged. The body size goes to the mobile count when the active network
 * is metered and to the Wi-Fi count otherwise, so one of the two is always zero. The database
 * write is handed to ThreadUtils.execute, and any failure inside it is logged and never reaches
 * the caller.
 */
package io.vallelin.locs.interceptors

import io.vallelin.locs.contextprovider.ContextProvider
import io.vallelin.locs.utils.DbHelper
import io.vallelin.locs.utils.ThreadUtils
import io.vallelin.persistence.db.entity.ApiCallEntity
import io.vallelin.utils.logging.XLog
import java.util.Calendar
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Interceptor which records api calls made through the SDK.
 */
class ApiCallEntityInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        return with(chain.request()) {
            ThreadUtils.execute {
                // Exceptions from context lookup, network check or insert are caught and sent to
                // XLog.e.
                runCatching {
                    val applicationContext = ContextProvider.getApplicationContext()

                    var totalBytesWifi  = 0L
                    var totalBytesMobile: Long

                    val requestBody = body()

                    if (requestBody != null) {
                        // Example: a 512-byte body on a metered network gives mobile 512, Wi-Fi 0.
                        // A body of unknown length reports -1, which is stored as is.
                        if (InterceptorsManager.isActiveNetworkMetered(applicationContext)) {
                            totalBytesMobile = requestBody.contentLength()
                        } else {
                            totalBytesWifi = requestBody.contentLength()
                            totalBytesMobile = 0L
                        }
                    } else {
                        totalBytesMobile = 0L
                    }

                    val appDatabase = DbHelper.getInstance(applicationContext)
                    val apiCallDao = appDatabase.apiCallDao()

                    apiCallDao.insert(ApiCallEntity(
                        url().toString(),
                        Calendar.getInstance().timeInMillis,
                        totalBytesMobile,
                        totalBytesWifi
                    ))
                }.exceptionOrNull()?.let { XLog.e(it) }
            }

            // Proceeds whatever the recording did; only the request is measured, not the response.
            chain.proceed(chain.request())
        }
    }
}
