package io.vallelin.consent.network.models.data.request

import io.vallelin.consent.network.models.data.PublisherUiMetadata
import io.vallelin.consent.network.models.enums.ConsentType
import io.vallelin.consent.network.models.enums.UiElement
import io.vallelin.consent.network.models.specs.ConsentUpdateContract
import io.vallelin.utils.core.geocoding.GeocoderAddress

/** The user's choice on the consent UI that was shown, as ConsentHelper submits it. */
data class ConsentUpdate(
    override val consentType: ConsentType,
    override val gaid: String,
    override val locale: String?,
    override val geoData: GeocoderAddress?,
    override val reconsent: Boolean,
    override val sdkVersion: String?,
    override val publisherElements: List<PublisherUiMetadata>?,
    override val uiElementMetadataIds: List<Int?>?,
    override val uiElements: List<UiElement>?
) : ConsentUpdateContract
