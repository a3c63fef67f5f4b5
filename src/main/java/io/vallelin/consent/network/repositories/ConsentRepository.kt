/*
 * Wraps the consent API so callers get result models instead of raw responses. It caches the
 * latest recommended UI info, drops consent statuses answered before installation, and converts
 * consent updates to the API shape. Each of the three operations has its own Mutex. The lock
 * covers only the call that returns the flow, while each map step runs later, when the flow is
 * collected.
 */
package io.vallelin.consent.network.repositories

import io.vallelin.consent.network.ConsentNetworkSettings
import io.vallelin.consent.network.api.ConsentApi
import io.vallelin.consent.network.api.RetrofitConsentApi
import io.vallelin.consent.network.models.api.request.RecommendedUiInfoRequest
import io.vallelin.consent.network.models.data.request.ConsentUpdate
import io.vallelin.consent.network.models.data.result.ConsentStatusesResult
import io.vallelin.consent.network.models.data.result.RecommendedUiInfoResult
import io.vallelin.consent.network.models.specs.toConsentUpdateApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal open class ConsentRepository(
    override val networkSettings: ConsentNetworkSettings,
    override val retrofitConsentApi: RetrofitConsentApi,
    override val consentApi: ConsentApi = ConsentApi(retrofitConsentApi)
) : ConsentRepositoryContract {

    /**
     * Written from inside flow collection, possibly on another thread, so the field is volatile.
     * It stays null until a recommended-UI flow emits.
     */
    @Volatile
    override var cachedRecommendedUiInfo: RecommendedUiInfoResult? = null

    private val getRecommendedUiInfoMutex = Mutex()
    private val getUserConsentStatusesMutex = Mutex()
    private val sendUserConsentMutex = Mutex()

    override suspend fun getRecommendedUiInfo(
        request: RecommendedUiInfoRequest
    ): Flow<RecommendedUiInfoResult> = getRecommendedUiInfoMutex.withLock {
        consentApi.getRecommendedUiInfo(
            request = request
        ).map {
            // The cache is set once per emitted value, so a flow that is never collected leaves it
            // unchanged.
            RecommendedUiInfoResult(it, request.geoData)
                .also { recommendedUiInfo ->
                    cachedRecommendedUiInfo = recommendedUiInfo
                }
        }
    }

    override suspend fun getUserConsentStatuses(
        gaid: String
    ): Flow<ConsentStatusesResult> = getUserConsentStatusesMutex.withLock {
        consentApi.getUserConsentStatuses(
            gaid = gaid
        ).map { response ->
            with(response) {
                // Keep statuses without a response time or answered since installation
                val filteredStatuses = statuses
                    ?.filter {
                        // For whole-number times this keeps respondedAt >= installationTime. With
                        // installationTime 1000, 1000 is kept and 999 is dropped. Null statuses
                        // stay null.
                        it.respondedAt == null ||
                                it.respondedAt > (networkSettings.installationTime - 1)
                    }
                // copy keeps every other response field and replaces only the filtered list.
                ConsentStatusesResult(
                    response = copy(
                        statuses = filteredStatuses
                    ),
                    gaid = gaid
                )
            }
        }
    }

    override suspend fun sendUserConsent(
        consentUpdate: ConsentUpdate
    ): Flow<Unit> = sendUserConsentMutex.withLock {
        consentApi.sendUserConsent(
            request = consentUpdate.toConsentUpdateApi()
        )
    }

}
