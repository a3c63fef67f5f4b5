/*
 * Declares the three HTTP routes that Retrofit turns into calls. Each route returns the raw
 * Response, so a non-2xx status arrives as a value the caller can inspect instead of being thrown.
 * The paths have no leading slash, so they resolve under the base URL's stage segment.
 */
package io.vallelin.consent.network.api

import io.vallelin.consent.network.models.api.request.ConsentUpdateApi
import io.vallelin.consent.network.models.api.request.RecommendedUiInfoRequest
import io.vallelin.consent.network.models.api.response.ConsentStatusesResponseApi
import io.vallelin.consent.network.models.api.response.RecommendedUiInfoResponseApi
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/** The consent server's routes, relative to https://<domain>/<stage>/. */
interface RetrofitConsentApi {

    /**
     * A POST, because the location is sent as a JSON body rather than in the URL.
     */
    @POST("consent/recommended-ui")
    suspend fun getRecommendedUiInfo(@Body request: RecommendedUiInfoRequest): Response<RecommendedUiInfoResponseApi>

    /**
     * Retrofit URL-encodes the advertising id before putting it in the path.
     */
    @GET("consent/statuses/{gaid}")
    suspend fun getUserConsentStatuses(@Path("gaid") gaid: String): Response<ConsentStatusesResponseApi>

    @POST("consent/statuses")
    suspend fun sendUserConsent(@Body request: ConsentUpdateApi): Response<Unit>
}
