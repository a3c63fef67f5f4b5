/*
 * Retrofit endpoint that POSTs an ExceptionBody to sdk-logs and emits the raw HTTP response, which
 * has no body.
 */
package io.vallelin.xlog.network.exception

import io.reactivex.Observable
import io.vallelin.xlog.data.ExceptionBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface ExceptionApi {

    @POST("sdk-logs")
    fun sendExceptions(@Body exceptionBody: ExceptionBody): Observable<Response<Void>>

}
