package io.vallelin.consent.network.models.data.result

import io.vallelin.consent.network.contracts.ConsentResultContract
import io.vallelin.consent.network.models.enums.UiElement
import io.vallelin.utils.core.geocoding.GeocoderAddress

/** The jurisdiction of the current location and the consent UI elements recommended there. */
data class CurrentJurisdictionInfoResult(
    val jurisdiction: String?,
    val geoAddress: GeocoderAddress?,
    val uiElements: List<UiElement>?,
    override val message: String? = null,
    override val error: Throwable? = null
) : ConsentResultContract
