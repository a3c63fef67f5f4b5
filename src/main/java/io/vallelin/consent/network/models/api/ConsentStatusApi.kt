/*
 * Mirrors one consent status in the server's JSON form, with keys taken from shared constants.
 * Every field is nullable, so keys missing from the JSON decode to null. The secondary constructor
 * turns the app-side ConsentStatus back into this shape by replacing each enum with its ordinal.
 */
package io.vallelin.consent.network.models.api

import com.google.gson.annotations.SerializedName
import io.vallelin.consent.network.models.data.ConsentStatus
import io.vallelin.consent.network.models.specs.CONSENT_TYPE_ID_SERIALIZED_NAME
import io.vallelin.consent.network.models.specs.JURISDICTION_SERIALIZED_NAME
import io.vallelin.consent.network.models.specs.RECONSENT_REQUIRED_SERIALIZED_NAME
import io.vallelin.consent.network.models.specs.RESPONDED_AT_SERIALIZED_NAME
import io.vallelin.consent.network.models.specs.UI_ELEMENT_IDS_SERIALIZED_NAME

/** A consent status as the server sends it: ids are enum ordinals, respondedAt is in epoch millis. */
data class ConsentStatusApi(
    @SerializedName(JURISDICTION_SERIALIZED_NAME) val jurisdiction: String?,
    @SerializedName(RECONSENT_REQUIRED_SERIALIZED_NAME) val reconsentRequired: Boolean?,
    @SerializedName(RESPONDED_AT_SERIALIZED_NAME) val respondedAt: Long?,
    @SerializedName(CONSENT_TYPE_ID_SERIALIZED_NAME) val consentTypeId: Int?,
    @SerializedName(UI_ELEMENT_IDS_SERIALIZED_NAME) val uiElementIds: List<Int>?
) {
    /**
     * Null enums and null lists stay null. For example, NON_CONSENT with [ACCEPT, DO_NOT_SELL]
     * becomes consentTypeId 1 and uiElementIds [2, 6].
     */
    constructor(consentStatus: ConsentStatus) : this(
        jurisdiction = consentStatus.jurisdiction,
        reconsentRequired = consentStatus.reconsentRequired,
        respondedAt = consentStatus.respondedAt,
        consentTypeId = consentStatus.consentType?.ordinal,
        uiElementIds = consentStatus.uiElements?.map { it.ordinal }
    )
}
