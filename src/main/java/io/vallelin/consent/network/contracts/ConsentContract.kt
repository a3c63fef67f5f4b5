/*
 * Declares the coroutine API: jurisdiction lookup, the recommended UI, stored statuses, whether
 * consent is still needed, and submitting a choice. None of the methods takes an advertising id or
 * a location, so an implementation has to obtain these itself.
 */
package io.vallelin.consent.network.contracts

import io.vallelin.consent.network.models.data.result.ConsentStatusesResult
import io.vallelin.consent.network.models.data.result.CurrentJurisdictionInfoResult
import io.vallelin.consent.network.models.data.result.NeedsConsentResult
import io.vallelin.consent.network.models.data.result.RecommendedUiInfoResult
import io.vallelin.consent.network.models.data.result.SubmitConsentResult
import io.vallelin.consent.network.models.enums.ConsentType
import io.vallelin.consent.network.models.specs.UiMetadataContract

/** The consent calls in suspend form; a failure comes back as a result whose error is set. */
interface ConsentContract {
    suspend fun getCurrentJurisdictionInfo(): CurrentJurisdictionInfoResult
    suspend fun getRecommendedUiInfo(): RecommendedUiInfoResult
    suspend fun getUserConsentStatuses(): ConsentStatusesResult
    /**
     * The answer depends on the UI elements in the given list, so pass the same list that will be
     * shown.
     */
    suspend fun needsUserConsent(uiMetadataList: List<UiMetadataContract>): NeedsConsentResult
    /**
     * Pairs the user's choice with the UI it was made on.
     */
    suspend fun submitConsent(shownUiMetadataList: List<UiMetadataContract>, consentType: ConsentType): SubmitConsentResult
}
