package io.vallelin.consent.network.models.data.result

import io.vallelin.consent.network.contracts.ConsentResultContract
import io.vallelin.consent.network.models.data.ConsentStatus
import io.vallelin.consent.network.models.enums.UiElement

/** Whether the user must still be asked about [uiElements]; [consentStatuses] are the server's, when it was asked. */
data class NeedsConsentResult(
    val needsConsent: Boolean,
    val gaid: String?,
    val uiElements: List<UiElement>?,
    val consentStatuses: List<ConsentStatus>?,
    override val message: String? = null,
    override val error: Throwable? = null
) : ConsentResultContract
