/*
 * Records one submitted consent: the UI metadata shown, the consent type as its ordinal, the gaid
 * and the response time, kept as a string through Serializer. The from method builds it from UI
 * contracts and a ConsentType. The comparison methods then check a stored record against new input
 * in one of two ways. One uses the gaid plus UI elements alone, ignoring consent type; the other
 * uses the gaid, the consent type and every metadata field.
 */
package io.vallelin.consent.network.models.data

import com.google.gson.annotations.SerializedName

import io.vallelin.utils.logging.XLog
import io.vallelin.consent.network.models.enums.ConsentType
import io.vallelin.consent.network.models.enums.UiElement
import io.vallelin.consent.network.models.enums.UiElementType
import io.vallelin.consent.network.models.specs.UiEnumFieldsContract
import io.vallelin.consent.network.models.specs.UiMetadataContract
import io.vallelin.consent.network.models.specs.UiMetadataUserFieldsContract
import io.vallelin.utils.core.serialization.Serializer

data class GaidConsentSubmitted(
    @SerializedName("uiMetadataShown") val uiMetadataShown: List<UiMetadata>,
    @SerializedName("consentType") val consentType: Int,
    @SerializedName("gaid") val gaid: String,
    @SerializedName("respondedAt") val respondedAt: Long
) {
    companion object {
        fun deserialize(
            serializer: Serializer,
            string: String
        ): GaidConsentSubmitted? = try {
            // Any failure while parsing is logged as a warning and turned into null, so callers
            // must handle a missing record.
            serializer.deserialize(string, GaidConsentSubmitted::class.java)
        } catch (e: Exception) {
            XLog.w("deserialization error", e)
            null
        }

        fun from(
            uiMetadataContractList: List<UiMetadataContract>,
            consentType: ConsentType,
            gaid: String,
            respondedAt: Long
        ): GaidConsentSubmitted {
            return GaidConsentSubmitted(
                uiMetadataShown = uiMetadataContractList.toUiMetadata(),
                consentType = consentType.ordinal,
                gaid = gaid,
                respondedAt = respondedAt
            )
        }
    }

    fun isExactlySameWithAnyConsentType(
        suppliedUiElements: List<UiElement>,
        gaidToCompare: String
    ): Boolean {
        // Both checks are built into the list before all runs, so the element comparison runs even
        // when the gaid differs.
        return listOf(
            this.gaid == gaidToCompare,
            this.hasExactSameUiElements(suppliedUiElements)
        ).all { it }
    }

    fun containsAllUiElementsWithAnyConsentType(
        suppliedUiElements: List<UiElement>,
        gaidToCompare: String
    ): Boolean {
        return listOf(
            this.gaid == gaidToCompare,
            this.containsAllUiElements(suppliedUiElements)
        ).all { it }
    }

    fun containsAllUiElements(suppliedUiElements: List<UiElement>): Boolean {

        // Without this check, containsAll on an empty list would return true and any record would
        // match.
        if (suppliedUiElements.isEmpty()) {
            return false
        }

        val uiElements = uiMetadataShown.toUiElements()

        // Multiplicity is ignored: shown [A] contains supplied [A, A].
        return uiElements.containsAll(suppliedUiElements)
    }

    fun hasExactSameUiElements(suppliedUiElements: List<UiElement>): Boolean {

        val uiElements = uiMetadataShown.toUiElements()

        if (uiElements.size != suppliedUiElements.size) return false

        // Sorting both lists by ordinal and comparing them pairwise makes this a match that
        // ignores order but counts duplicates: [B, A] equals [A, B], but [A, A] does not equal [A,
        // B], and two empty lists match.
        val comparator = compareBy<UiElement> { it.ordinal }

        val uiElementPairs: List<Pair<UiElement, UiElement>> = uiElements
            .sortedWith(comparator)
            .zip(suppliedUiElements.sortedWith(comparator))

        return uiElementPairs.all { (shown, supplied) -> shown.ordinal == supplied.ordinal }
    }

    /**
     * Stricter than the element checks: it also requires the same consent type ordinal and the
     * same display text and url for each shown entry.
     */
    fun isSameWithConsentType(
        uiMetadataShownToCompare: List<UiMetadataContract>,
        consentTypeToCompare: Int,
        gaidToCompare: String
    ): Boolean {

        return listOf(
            this.gaid == gaidToCompare,
            this.consentType == consentTypeToCompare,
            this.hasSameUiMetadata(uiMetadataShownToCompare.toUiMetadata())
        ).all { it }
    }

    fun hasSameUiMetadata(newerUiMetadataShown: List<UiMetadata>): Boolean {

        // Every newer entry needs as many matching older entries as it has equal newer ones. The
        // size check stops a longer stored list from passing.
        if (newerUiMetadataShown.size != this.uiMetadataShown.size) {
            return false
        }

        // Example: newer [X, X] against older [X, Y] passes the size check, but X finds one older
        // match against two newer copies, so the result is false.
        return newerUiMetadataShown.all { newer: UiMetadata ->
            this.uiMetadataShown.count { older: UiMetadata ->
                older.hasSameUiElementAndUiElementType(newer)
                        && older.hasSameDisplayTextAndUrl(newer)
            } == newerUiMetadataShown.count { it == newer }
        }
    }

    fun serialize(serializer: Serializer): String {
        return serializer.serialize(this, GaidConsentSubmitted::class.java)
    }

    data class UiMetadata(
        override val displayText: String?,
        override val url: String?,
        override val uiElement: UiElement?,
        override val uiElementType: UiElementType?
    ) : UiEnumFieldsContract, UiMetadataUserFieldsContract {

        /**
         * Copies the four fields of a contract, so the stored record keeps only these values.
         */
        constructor(uiMetadataContract: UiMetadataContract) : this(
            displayText = uiMetadataContract.displayText,
            url = uiMetadataContract.url,
            uiElement = uiMetadataContract.uiElement,
            uiElementType = uiMetadataContract.uiElementType
        )

        fun hasSameDisplayTextAndUrl(other: UiMetadata): Boolean {

            return this.displayText == other.displayText
                    && this.url == other.url
        }

        fun hasSameUiElementAndUiElementType(other: UiMetadata): Boolean {

            return this.uiElement == other.uiElement
                    && this.uiElementType == other.uiElementType
        }
    }
}
