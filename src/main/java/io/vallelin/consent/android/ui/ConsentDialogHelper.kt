/*
 * Turns consent dialog actions into calls on the dialog config's consent contract and into
 * activity launches. Accept and decline differ only in the ConsentType they pass to submitConsent.
 * Recommended UI info is read from the network service cache when it is present; otherwise the
 * coroutine suspends on the contract's callback. The launch helpers catch launch failures instead
 * of throwing them to the dialog.
 */
package io.vallelin.consent.android.ui

import android.app.Activity
import android.content.Intent
import io.vallelin.consent.android.ConsentAndroidUtils
import io.vallelin.consent.network.ConsentNetworkService
import io.vallelin.consent.network.Sources
import io.vallelin.consent.network.contracts.ResultCallback
import io.vallelin.consent.network.models.data.result.RecommendedUiInfoResult
import io.vallelin.consent.network.models.data.result.SubmitConsentResult
import io.vallelin.consent.network.models.enums.ConsentType
import io.vallelin.utils.logging.XLog
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

@Suppress("MemberVisibilityCanBePrivate")
@Sources
object ConsentDialogHelper {

    /**
     * Accept given configuration as [ConsentType.CONSENTED]
     */
    @JvmStatic
    fun accept(
        consentDialogContract: ConsentDialogContract,
        resultCallback: ResultCallback<SubmitConsentResult>,
    ) {
        submitConsent(
            consentType = ConsentType.CONSENTED,
            consentDialogContract = consentDialogContract,
            resultCallback = resultCallback
        )
    }

    /**
     * Decline given configurations as [ConsentType.NON_CONSENT]
     */
    @JvmStatic
    fun decline(
        consentDialogContract: ConsentDialogContract,
        resultCallback: ResultCallback<SubmitConsentResult>,
    ) {
        submitConsent(
            consentType = ConsentType.NON_CONSENT,
            consentDialogContract = consentDialogContract,
            resultCallback = resultCallback
        )
    }

    /**
     * Submits the metadata list the dialog showed, tagged with the given consent type, and leaves
     * the result to resultCallback.
     */
    fun submitConsent(
        consentType: ConsentType,
        consentDialogContract: ConsentDialogContract,
        resultCallback: ResultCallback<SubmitConsentResult>,
    ) {
        // A dialog with no metadata list submits an empty list rather than failing.
        consentDialogContract.config.androidValleLinConsentContract.submitConsent(
            shownUiMetadataList = consentDialogContract.uiMetadataList ?: emptyList(),
            consentType = consentType,
            resultCallback = resultCallback
        )
    }

    suspend fun getRecommendedUiElementsResult(consentDialogContract: ConsentDialogContract): RecommendedUiInfoResult {
        // A cached result returns at once without calling the contract. On a cache miss the caller
        // stays suspended until the callback fires. If the callback never fires, the caller never
        // resumes. If it fires a second time, resume throws IllegalStateException.
        return ConsentNetworkService.getCachedRecommendedUiElementsOrNull() ?: suspendCoroutine { cont ->
            consentDialogContract.config.androidValleLinConsentContract.getRecommendedUiInfo(
                ResultCallback<RecommendedUiInfoResult> { result ->
                    cont.resume(result)
                }
            )
        }
    }

    @JvmStatic
    fun launchSettingsOrUrl(activity: Activity, settingsUrl: String?) {
        // sendToUrl catches its own failures, so only a failure to start the privacy settings
        // intent reaches onFailure.
        runCatching {
            if (settingsUrl != null) {
                sendToUrl(activity, settingsUrl)
            } else {
                // Without a settings URL, this opens the system ads privacy settings screen
                // instead.
                activity.startActivity(Intent("com.google.android.gms.settings.ADS_PRIVACY"))
            }
        }.onFailure {
            // A failed launch is only logged, so the dialog stays where it is.
            XLog.d(it)
        }
    }

    @JvmStatic
    fun launchPrivacyUrl(activity: Activity, url: String) {
        sendToUrl(activity, url)
    }

    @JvmStatic
    fun launchDoNotSellUrl(activity: Activity, url: String) {
        sendToUrl(activity, url)
    }

    @JvmStatic
    fun sendToUrl(activity: Activity, url: String) {
        // Any failure, such as having no activity that can handle the URI, is dropped without
        // logging.
        runCatching {
            ConsentAndroidUtils.startActivityForActionViewUri(activity, url)
        }
    }

}
