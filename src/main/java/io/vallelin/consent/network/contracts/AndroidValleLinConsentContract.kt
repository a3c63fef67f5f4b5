/*
 * Declares the callback API for callers that do not use coroutines. Each method matches a suspend
 * method of the same name in ConsentContract, but hands its single result to a ResultCallback
 * instead of returning it. Failures travel inside the result's error field, so the callback is the
 * only channel a caller needs to handle.
 */
package io.vallelin.consent.network.contracts

import io.vallelin.consent.network.models.data.result.ConsentStatusesResult
import io.vallelin.consent.network.models.data.result.CurrentJurisdictionInfoResult
import io.vallelin.consent.network.models.data.result.NeedsConsentResult
import io.vallelin.consent.network.models.data.result.RecommendedUiInfoResult
import io.vallelin.consent.network.models.data.result.SubmitConsentResult
import io.vallelin.consent.network.models.enums.ConsentType
import io.vallelin.consent.network.models.specs.UiMetadataContract

/** The consent calls in callback form, backed by the suspend [coroutines]. */
interface AndroidValleLinConsentContract {
    /**
     * Gives coroutine callers direct access to the suspend form of the same calls, without going
     * through callbacks.
     */
    val coroutines: ConsentContract

    fun getRecommendedUiInfo(resultCallback: ResultCallback<RecommendedUiInfoResult>)
    fun getCurrentJurisdictionInfo(resultCallback: ResultCallback<CurrentJurisdictionInfoResult>)
    fun submitConsent(
        shownUiMetadataList: List<UiMetadataContract>,
        consentType: ConsentType,
        resultCallback: ResultCallback<SubmitConsentResult>
    )
    fun getUserConsentStatuses(resultCallback: ResultCallback<ConsentStatusesResult>)
    fun needsUserConsent(uiMetadataList: List<UiMetadataContract>, resultCallback: ResultCallback<NeedsConsentResult>)
}
