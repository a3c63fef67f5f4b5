/*
 * Turns a recommended element received from the server into the app model, replacing its integer
 * ids with enums.
 */
package io.vallelin.consent.network.models.data

import io.vallelin.consent.network.models.api.RecommendedUiMetadataApi
import io.vallelin.consent.network.models.enums.UiElement
import io.vallelin.consent.network.models.enums.UiElementType
import io.vallelin.consent.network.models.specs.RecommendedUiMetadataContract

/** A recommended consent UI element, its server ids mapped to enums by ordinal (unknown ids give null). */
data class RecommendedUiMetadata(
    override val displayText: String?,
    override val url: String?,
    override val placeholder: String?,
    override val uiMetadataId: Int?,
    override val uiElement: UiElement?,
    override val uiElementType: UiElementType?
) : RecommendedUiMetadataContract {

    /**
     * Each id is used as an array index. uiElementId 3 gives DECLINE, and a missing id becomes -1,
     * which maps to null. uiElementId 7, one past DO_NOT_SELL at index 6, also gives null instead
     * of throwing. uiElementTypeId works the same way over the three types.
     */
    constructor(uiMetadataApi: RecommendedUiMetadataApi) : this(
        displayText = uiMetadataApi.displayText,
        url = uiMetadataApi.url,
        placeholder = uiMetadataApi.placeholder,
        uiMetadataId = uiMetadataApi.uiMetadataId,
        uiElement = UiElement.values().getOrNull(uiMetadataApi.uiElementId ?: -1),
        uiElementType = UiElementType.values().getOrNull(uiMetadataApi.uiElementTypeId ?: -1)
    )
}
