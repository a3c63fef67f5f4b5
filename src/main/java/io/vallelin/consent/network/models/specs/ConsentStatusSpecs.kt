/*
 * Holds the JSON field names for consent status payloads. Also converts between ConsentStatus and
 * ConsentStatusApi by passing the whole object to the other type's constructor.
 */
package io.vallelin.consent.network.models.specs

import io.vallelin.consent.network.models.api.ConsentStatusApi
import io.vallelin.consent.network.models.data.ConsentStatus

internal const val CONSENT_TYPE_ID_SERIALIZED_NAME = "consent_type"

internal const val CONSENT_TYPE_SERIALIZED_NAME = "consent_type"

internal const val JURISDICTION_SERIALIZED_NAME = "jurisdiction"

internal const val RECONSENT_REQUIRED_SERIALIZED_NAME = "reconsent_required"

internal const val RESPONDED_AT_SERIALIZED_NAME = "responded_at"

internal const val UI_ELEMENTS_SERIALIZED_NAME = "ui_elements"

internal const val UI_ELEMENT_IDS_SERIALIZED_NAME = "ui_element_ids"

/**
 * Unlike toConsentStatus below, this direction needs no advertising id, since the status object is
 * passed in whole.
 */
internal fun ConsentStatus.toConsentStatusApi(): ConsentStatusApi {
    return ConsentStatusApi(consentStatus = this)
}

/**
 * The advertising id the status belongs to is passed alongside the API model, and may be null.
 */
internal fun ConsentStatusApi.toConsentStatus(
    gaid: String?
): ConsentStatus = ConsentStatus(consentStatusApi = this, gaid = gaid)
