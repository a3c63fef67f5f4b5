package io.vallelin.consent.network.contracts

import io.vallelin.consent.network.models.data.result.SubmitConsentResult
import io.vallelin.consent.network.models.enums.ConsentType

/** What the consent dialog reports: the choice made and the result of submitting it. */
data class ConsentStatusDialogResult(
    val consentType: ConsentType,
    val submitConsentResult: SubmitConsentResult,
    override val message: String? = submitConsentResult.message,
    override val error: Throwable? = submitConsentResult.error
) : ConsentResultContract
