/*
 * Holds a consent status that Gson reads or writes, made up of jurisdiction, reconsent flag,
 * response time, consent type, shown UI elements and a gaid. The secondary constructor builds it
 * from a ConsentStatusApi. It turns the integer ids into enum constants by matching ordinals
 * through the two companion helpers. The gaid is passed in separately, and because it has no
 * @SerializedName it keeps its field name under Gson.
 */
package io.vallelin.consent.network.models.data

import com.google.gson.annotations.SerializedName

import io.vallelin.consent.network.models.api.ConsentStatusApi
import io.vallelin.consent.network.models.enums.ConsentType
import io.vallelin.consent.network.models.enums.UiElement
import io.vallelin.consent.network.models.specs.CONSENT_TYPE_SERIALIZED_NAME
import io.vallelin.consent.network.models.specs.ConsentStatusContract
import io.vallelin.consent.network.models.specs.JURISDICTION_SERIALIZED_NAME
import io.vallelin.consent.network.models.specs.RECONSENT_REQUIRED_SERIALIZED_NAME
import io.vallelin.consent.network.models.specs.RESPONDED_AT_SERIALIZED_NAME
import io.vallelin.consent.network.models.specs.UI_ELEMENTS_SERIALIZED_NAME

data class ConsentStatus(
    @SerializedName(JURISDICTION_SERIALIZED_NAME) override val jurisdiction: String?,
    @SerializedName(RECONSENT_REQUIRED_SERIALIZED_NAME) override val reconsentRequired: Boolean?,
    @SerializedName(RESPONDED_AT_SERIALIZED_NAME) override val respondedAt: Long?,
    @SerializedName(CONSENT_TYPE_SERIALIZED_NAME) override val consentType: ConsentType?,
    @SerializedName(UI_ELEMENTS_SERIALIZED_NAME) override val uiElements: List<UiElement>?,

    override val gaid: String?
) : ConsentStatusContract {

    constructor(consentStatusApi: ConsentStatusApi, gaid: String?) : this(
        jurisdiction = consentStatusApi.jurisdiction,
        reconsentRequired = consentStatusApi.reconsentRequired,
        respondedAt = consentStatusApi.respondedAt,
        consentType = consentStatusApi.consentTypeId.consentTypeOf(),
        uiElements = consentStatusApi.uiElementIds.uiElementsOf(),
        gaid = gaid
    )

    companion object {
        // Returns the ConsentType whose ordinal equals the id; a null id, or one past the last
        // ordinal, gives null rather than an error.
        private fun Int?.consentTypeOf(): ConsentType? = try {
            this?.let { id ->
                ConsentType.values().find { it.ordinal == id }
            }
        } catch (e: IllegalArgumentException) {
            null
        }

        // A null list stays null, but unmatched ids are dropped by mapNotNull, so ids [0, 7]
        // against a three-constant enum become a one-element list.
        private fun List<Int>?.uiElementsOf(): List<UiElement>? =
            this?.mapNotNull { id ->
                try {
                    UiElement.values().find { it.ordinal == id }
                } catch (e: IllegalArgumentException) {
                    null
                }
            }
    }
}
