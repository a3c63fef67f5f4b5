package io.vallelin.consent.network.models.specs

import io.vallelin.consent.network.models.api.RecommendedUiMetadataApi
import io.vallelin.consent.network.models.data.RecommendedUiMetadata
import io.vallelin.consent.network.models.enums.UiElement

interface RecommendedUiElementsResponseApiContract : RecommendedUiElementsResponseFieldsContract {

    /**
     * A [List] of [Int]-based identifiers that represent the corresponding [UiElement]
     * values.
     */
    val recommendedUiElementIds: List<Int>?

    /**
     * An encapsulated list of serializable [RecommendedUiMetadataApi] data
     * objects.
     */
    val recommendedUiMetadataApiList: List<RecommendedUiMetadataApi>?

    /** @return this [UiElement] list from our [recommendedUiElementIds] integer values. */
    fun recommendedUiElements(): List<UiElement>? {
        // Ids with no matching UiElement ordinal are dropped silently, as in toUiElements; a null
        // id list gives null, and an empty one gives an empty list.
        return recommendedUiElementIds
            ?.mapNotNull {
                UiElement.values().find { uiElement -> uiElement.ordinal == it }
            }
    }

    /** @return this list of [RecommendedUiMetadata]. */
    fun recommendedUiMetadata(): List<RecommendedUiMetadata>? {
        // A null API list gives null; otherwise one RecommendedUiMetadata per element, same order.
        return recommendedUiMetadataApiList
            ?.map {
                RecommendedUiMetadata(uiMetadataApi = it)
            }
    }
}
