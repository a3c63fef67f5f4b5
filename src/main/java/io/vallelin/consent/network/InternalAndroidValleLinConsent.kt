/*
 * Adapts a suspend-based consent contract to callback-style calls for Android callers. Each public
 * method launches its own coroutine in scope, awaits the matching suspend call on coroutines, then
 * switches to mainDispatcher so the callback runs there. Calls return at once, before any result
 * exists. Separate calls run independently, so callbacks can arrive in a different order than the
 * requests were made. Apart from the three constructor values, nothing is shared between calls.
 */
package io.vallelin.consent.network

import io.vallelin.consent.network.contracts.AndroidValleLinConsentContract
import io.vallelin.consent.network.contracts.ConsentContract
import io.vallelin.consent.network.contracts.ResultCallback
import io.vallelin.consent.network.models.data.result.ConsentStatusesResult
import io.vallelin.consent.network.models.data.result.CurrentJurisdictionInfoResult
import io.vallelin.consent.network.models.data.result.NeedsConsentResult
import io.vallelin.consent.network.models.data.result.RecommendedUiInfoResult
import io.vallelin.consent.network.models.data.result.SubmitConsentResult
import io.vallelin.consent.network.models.enums.ConsentType
import io.vallelin.consent.network.models.specs.UiMetadataContract
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A [AndroidValleLinConsentContract] implementation that delegates to a backing suspend [ConsentContract].
 *
 * @property coroutines A backing suspend consent
 * @property mainDispatcher The coroutine dispatcher associated with android main or UI thread
 * @property scope scope an instance is created on
 */
open class InternalAndroidValleLinConsent(
    override val coroutines: ConsentContract,
    val mainDispatcher: CoroutineDispatcher,
    val scope: CoroutineScope = GlobalScope
) : AndroidValleLinConsentContract {

    /**
     * See [AndroidValleLinConsentContract.getRecommendedUiInfo]
     */
    override fun getRecommendedUiInfo(resultCallback: ResultCallback<RecommendedUiInfoResult>) {
        // The coroutine runs on the scope's own context. With the default GlobalScope that is
        // Dispatchers.Default, so the suspend work starts off the caller's thread.
        scope.launch {
            // If this call throws, the lines below never run: the callback is not invoked and the
            // exception is left to the scope's handling of the launched coroutine.
            val recommendedUiInfoResult = coroutines.getRecommendedUiInfo()

            // Switching only around the callback keeps the suspend call itself off mainDispatcher.
            withContext(mainDispatcher) {
                resultCallback.onResult(recommendedUiInfoResult)
            }
        }
    }

    /**
     * See [AndroidValleLinConsentContract.getCurrentJurisdictionInfo]
     */
    override fun getCurrentJurisdictionInfo(resultCallback: ResultCallback<CurrentJurisdictionInfoResult>) {
        scope.launch {
            val currentJurisdictionResult = coroutines.getCurrentJurisdictionInfo()

            withContext(mainDispatcher) {
                // Same launch-then-switch sequence as getRecommendedUiInfo; the result object is
                // handed over unchanged.
                resultCallback.onResult(currentJurisdictionResult)
            }
        }
    }

    /**
     * See [AndroidValleLinConsentContract.submitConsent]
     */
    override fun submitConsent(
        shownUiMetadataList: List<UiMetadataContract>,
        consentType: ConsentType,
        resultCallback: ResultCallback<SubmitConsentResult>
    ) {
        scope.launch {
            // Both arguments are passed through as given; an empty list is not checked here.
            val submitConsentResult = coroutines.submitConsent(shownUiMetadataList, consentType)

            withContext(mainDispatcher) {
                resultCallback.onResult(submitConsentResult)
            }
        }
    }

    /**
     * See [AndroidValleLinConsentContract.getUserConsentStatuses]
     */
    override fun getUserConsentStatuses(resultCallback: ResultCallback<ConsentStatusesResult>) {
        scope.launch {
            val consentStatusesResult = coroutines.getUserConsentStatuses()

            withContext(mainDispatcher) {
                // The callback fires at most once per call, and only when the suspend call returns
                // normally.
                resultCallback.onResult(consentStatusesResult)
            }
        }
    }

    /**
     * See [AndroidValleLinConsentContract.needsUserConsent]
     */
    override fun needsUserConsent(
        uiMetadataList: List<UiMetadataContract>,
        resultCallback: ResultCallback<NeedsConsentResult>
    ) {
        scope.launch {
            // The list is forwarded unchecked, as in submitConsent.
            val needsConsentResult = coroutines.needsUserConsent(uiMetadataList)

            withContext(mainDispatcher) {
                resultCallback.onResult(needsConsentResult)
            }
        }
    }
}
