/*
 * Defines the JSON field names for consent update requests and a converter that wraps a
 * ConsentUpdate in the ConsentUpdateApi request model.
 */
package io.vallelin.consent.network.models.specs

import io.vallelin.consent.network.models.api.request.ConsentUpdateApi
import io.vallelin.consent.network.models.data.request.ConsentUpdate

internal const val GEO_DATA_SERIALIZED_NAME = "geo_data"

internal const val GAID_SERIALIZED_NAME = "gaid"

internal const val LOCALE_SERIALIZED_NAME = "locale"

internal const val RECONSENT_SERIALIZED_NAME = "reconsent"

internal const val SDK_VERSION_SERIALIZED_NAME = "sdk_version"

internal const val PUBLISHER_ELEMENTS_SERIALIZED_NAME = "publisher_elements"

internal const val UI_ELEMENT_METADATA_IDS_SERIALIZED_NAME = "ui_element_metadata_ids"

/**
 * The ConsentUpdateApi constructor receives the whole update rather than separate fields.
 */
internal fun ConsentUpdate.toConsentUpdateApi(): ConsentUpdateApi {
    return ConsentUpdateApi(consentUpdate = this)
}
