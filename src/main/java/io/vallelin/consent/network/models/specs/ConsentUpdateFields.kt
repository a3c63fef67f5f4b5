/*
 * Splits a consent update into plain-value fields and the enum-typed element list.
 */
package io.vallelin.consent.network.models.specs

import io.vallelin.consent.network.models.enums.UiElement
import io.vallelin.utils.core.geocoding.GeocoderAddress

interface ConsentUpdateFields {
    /**
     * The only value here that cannot be null, since every update must be tied to an advertising
     * id.
     */
    val gaid: String
    val locale: String?
    val geoData: GeocoderAddress?
    val reconsent: Boolean
    val sdkVersion: String?
    val uiElementMetadataIds: List<Int?>?
}

interface ConsentUpdateEnumFields {
    val uiElements: List<UiElement>?
}
