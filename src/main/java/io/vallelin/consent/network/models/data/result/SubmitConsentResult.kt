package io.vallelin.consent.network.models.data.result

import io.vallelin.consent.network.contracts.ConsentResultContract
import io.vallelin.consent.network.models.data.PublisherUiMetadata
import io.vallelin.consent.network.models.enums.ConsentType
import io.vallelin.consent.network.models.enums.UiElement

/** The choice submitted for the advertising id [gaid], with the UI elements and publisher entries it covered. */
data class SubmitConsentResult(
    val consentType: ConsentType?,
    val gaid: String?,
    val uiElements: List<UiElement>,
    val publisherElements: List<PublisherUiMetadata>,
    override val message: String? = null,
    override val error: Throwable? = null
) : ConsentResultContract
