/*
 * Wraps the Retrofit routes so each consent call returns a flow of its decoded body. Each method
 * is a suspend function that makes the HTTP request immediately and only then wraps the Response
 * with toFlow. As a result, the request has already run before anyone collects the flow.
 */
package io.vallelin.consent.network.api

import io.vallelin.consent.network.models.api.request.ConsentUpdateApi
import io.vallelin.consent.network.models.api.request.RecommendedUiInfoRequest
import io.vallelin.consent.network.models.api.response.ConsentStatusesResponseApi
import io.vallelin.consent.network.models.api.response.RecommendedUiInfoResponseApi
import io.vallelin.consent.network.utils.toFlow
import kotlinx.coroutines.flow.Flow

/** The consent server's answers as flows; a failed answer throws (see transformBody). */
class ConsentApi(private val retrofitConsentApi: RetrofitConsentApi) {

    suspend fun getRecommendedUiInfo(request: RecommendedUiInfoRequest): Flow<RecommendedUiInfoResponseApi> =
        retrofitConsentApi.getRecommendedUiInfo(request).toFlow()

    /**
     * The advertising id goes straight into the URL path, with no check here for null or blank
     * values.
     */
    suspend fun getUserConsentStatuses(gaid: String): Flow<ConsentStatusesResponseApi> =
        retrofitConsentApi.getUserConsentStatuses(gaid).toFlow()

    suspend fun sendUserConsent(request: ConsentUpdateApi): Flow<Unit> =
        retrofitConsentApi.sendUserConsent(request).toFlow()
}
