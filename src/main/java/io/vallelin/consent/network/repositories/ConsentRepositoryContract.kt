/*
 * Sets out what a consent repository offers: suspend functions that each return a Flow for
 * fetching recommended UI info, sending a consent update and fetching statuses by gaid. It also
 * exposes the API objects and settings, so a wrapping implementation can build its delegate from
 * them.
 */
package io.vallelin.consent.network.repositories

import io.vallelin.consent.network.ConsentNetworkSettings
import io.vallelin.consent.network.api.ConsentApi
import io.vallelin.consent.network.api.RetrofitConsentApi
import io.vallelin.consent.network.models.api.request.RecommendedUiInfoRequest
import io.vallelin.consent.network.models.data.request.ConsentUpdate
import io.vallelin.consent.network.models.data.result.ConsentStatusesResult
import io.vallelin.consent.network.models.data.result.RecommendedUiInfoResult
import kotlinx.coroutines.flow.Flow

interface ConsentRepositoryContract {

    val retrofitConsentApi: RetrofitConsentApi
    val networkSettings: ConsentNetworkSettings
    val consentApi: ConsentApi

    suspend fun getRecommendedUiInfo(request: RecommendedUiInfoRequest)
            : Flow<RecommendedUiInfoResult>

    suspend fun sendUserConsent(update: ConsentUpdate): Flow<Unit>
    suspend fun getUserConsentStatuses(gaid: String): Flow<ConsentStatusesResult>

    /**
     * A mutable, nullable slot for recommended UI info, held apart from any persisted cache.
     */
    var cachedRecommendedUiInfo: RecommendedUiInfoResult?
}
