/*
 * Caches the recommended UI info and the consent statuses for each gaid as serialized strings in
 * the consent preferences, in front of a delegate repository. A read within the configured window
 * after the last stored result returns the stored value as a one-item flow. Any other read calls
 * the delegate, and each collected result is stored and timestamped. The timestamps are kept only
 * in memory, so a new instance always asks the delegate first.
 */
package io.vallelin.consent.network.repositories

import io.vallelin.consent.network.ConsentNetworkSettings
import io.vallelin.consent.network.api.ConsentApi
import io.vallelin.consent.network.api.RetrofitConsentApi
import io.vallelin.consent.network.models.api.request.RecommendedUiInfoRequest
import io.vallelin.consent.network.models.data.request.ConsentUpdate
import io.vallelin.consent.network.models.data.result.ConsentStatusesResult
import io.vallelin.consent.network.models.data.result.RecommendedUiInfoResult
import io.vallelin.utils.core.persistence.SharedPreferences
import io.vallelin.utils.core.serialization.Serializer
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.onEach

/**
 * By default the delegate is built from the same Retrofit API, settings and ConsentApi, so both
 * layers talk to one backend configuration.
 */
class ConsentRepositoryCached(
        override val retrofitConsentApi: RetrofitConsentApi,
        override val networkSettings: ConsentNetworkSettings,
        val serializer: Serializer,
        override val consentApi: ConsentApi = ConsentApi(retrofitConsentApi),
        private val delegate: ConsentRepositoryContract = ConsentRepository(networkSettings, retrofitConsentApi, consentApi),
        val consentSharedPreferences: SharedPreferences = networkSettings.consentSharedPreferences
) : ConsentRepositoryContract {

    /**
     * Holds the getNowMillis value taken when a recommended result was last stored, or
     * TIME_NOT_SET before the first one.
     */
    var lastRecommendedUiElementsApiCallTime = TIME_NOT_SET
    /**
     * One timestamp serves every gaid, so storing a result for one gaid also opens the cache
     * window for another gaid's stored statuses.
     */
    var lastUserConsentStatusesApiCallTime = TIME_NOT_SET

    override suspend fun getRecommendedUiInfo(
            request: RecommendedUiInfoRequest): Flow<RecommendedUiInfoResult> {

        // The window is inclusive: with a 60000 ms setting and a last result at 1000, a call at
        // 61000 reads the cache and a call at 61001 goes to the delegate.
        if(
            lastRecommendedUiElementsApiCallTime != TIME_NOT_SET &&

            ((getNowMillis() - lastRecommendedUiElementsApiCallTime)
                <= networkSettings.minimumDurationSinceLastRecommendedUiElementsCallMillis)) {

            // If nothing is stored, the call falls through to the network even inside the window.
            getCachedRecommendedOrNull()?.let { cachedRecommended ->
                return flowOf(cachedRecommended)
            }
        }

        // Storing and stamping happen in onEach, so nothing is cached unless the caller collects
        // the flow, and a delegate flow that fails before emitting keeps the old timestamp.
        return delegate.getRecommendedUiInfo(request).onEach { value ->
            cacheResult(value) {
                lastRecommendedUiElementsApiCallTime = getNowMillis()
            }
        }
    }

    /**
     * Sending consent neither clears stored statuses nor resets the timestamp, so reads can return
     * the earlier statuses until the window passes.
     */
    override suspend fun sendUserConsent(update: ConsentUpdate): Flow<Unit>
        = delegate.sendUserConsent(update)

    override suspend fun getUserConsentStatuses(gaid: String): Flow<ConsentStatusesResult> {

        if(

            lastUserConsentStatusesApiCallTime != TIME_NOT_SET &&

            ((getNowMillis() - lastUserConsentStatusesApiCallTime)
                <= networkSettings.minimumDurationSinceLastUserConsentStatusesCallMillis)) {

            getCachedConsentStatusesOrNull(gaid)?.let { cachedUserConsentStatuses ->
                return flowOf(cachedUserConsentStatuses)
            }
        }

        return delegate.getUserConsentStatuses(gaid).onEach { value ->
            cacheResult(gaid, value) {
                lastUserConsentStatusesApiCallTime = getNowMillis()
            }
        }
    }

    fun cacheResult(value: RecommendedUiInfoResult, onDone: () -> Unit) {
        cacheResultString(
                RECOMMENDED_UI_ELEMENTS_CACHE_KEY,
                serializer.serialize(value, RecommendedUiInfoResult::class.java),
                onDone
        )
    }

    fun cacheResult(gaid: String, value: ConsentStatusesResult, onDone: () -> Unit) {
        cacheResultString(
                buildConsentStatusesCachedKeyWithGaid(gaid),
                serializer.serialize(value, ConsentStatusesResult::class.java),
                onDone
        )
    }

    /**
     * The string is committed before onDone runs, so the timestamp moves only after the value is
     * written.
     */
    fun cacheResultString(key: String, json: String, onDone: () -> Unit) {
        consentSharedPreferences.edit().putString(key, json).commit()
        onDone()
    }

    /**
     * Returns null when the key holds no string.
     */
    fun getCachedRecommendedOrNull(
            key: String = RECOMMENDED_UI_ELEMENTS_CACHE_KEY): RecommendedUiInfoResult? {

        return consentSharedPreferences.getString(key, null)?.let { json ->
            serializer.deserialize(json, RecommendedUiInfoResult::class.java)
        }
    }

    /**
     * For gaid "abc" the key becomes "abc:ConsentHelper:keys:userConsentStatuses", which keeps
     * each gaid's statuses apart.
     */
    fun buildConsentStatusesCachedKeyWithGaid(gaid: String) = "$gaid:$CONSENT_STATUSES_CACHE_KEY"

    fun getCachedConsentStatusesOrNull(gaid: String): ConsentStatusesResult? {
        return consentSharedPreferences.getString(
                buildConsentStatusesCachedKeyWithGaid(gaid), null)?.let { json ->
            serializer.deserialize(json, ConsentStatusesResult::class.java)
        }
    }

    /**
     * This forwards to the delegate's property and is separate from the preferences cache above.
     */
    override var cachedRecommendedUiInfo
        get() = delegate.cachedRecommendedUiInfo
        set(value) {
            delegate.cachedRecommendedUiInfo = value
        }

    companion object {
        const val RECOMMENDED_UI_ELEMENTS_CACHE_KEY = "ConsentHelper:keys:recommendedUiElements"
        const val CONSENT_STATUSES_CACHE_KEY = "ConsentHelper:keys:userConsentStatuses"
        const val TIME_NOT_SET = -1L
    }
}
