/*
 * Defines the JSON shapes of consent UI elements on the wire: one for elements the server
 * recommends and one for publisher entries the app sends. Both shapes carry the same six keys,
 * with the element and its type given as integer ids instead of enums. Only the publisher shape
 * can be built from the app model. Recommended entries go the other direction, through
 * RecommendedUiMetadata's constructor.
 */
package io.vallelin.consent.network.models.api

import com.google.gson.annotations.SerializedName
import io.vallelin.consent.network.models.data.PublisherUiMetadata
import io.vallelin.consent.network.models.specs.DISPLAY_TEXT_SERIALIZED_NAME
import io.vallelin.consent.network.models.specs.RecommendedUiMetadataApiContract
import io.vallelin.consent.network.models.specs.URL_SERIALIZED_NAME
import io.vallelin.consent.network.models.specs.UiMetadataApiContract

/** A recommended consent UI element as the server sends it. */
data class RecommendedUiMetadataApi(
    @SerializedName(DISPLAY_TEXT_SERIALIZED_NAME) override val displayText: String?,
    @SerializedName(URL_SERIALIZED_NAME) override val url: String?,
    @SerializedName("placeholder") override val placeholder: String?,
    @SerializedName("ui_metadata_id") override val uiMetadataId: Int?,
    @SerializedName("ui_element_id") override val uiElementId: Int?,
    @SerializedName("ui_element_type_id") override val uiElementTypeId: Int?
) : RecommendedUiMetadataApiContract

/** A publisher's entry as it is sent to the server. */
data class PublisherUiMetadataApi(
    @SerializedName(DISPLAY_TEXT_SERIALIZED_NAME) override val displayText: String?,
    @SerializedName(URL_SERIALIZED_NAME) override val url: String?,
    @SerializedName("placeholder") override val placeholder: String?,
    @SerializedName("ui_metadata_id") override val uiMetadataId: Int?,
    @SerializedName("ui_element_id") override val uiElementId: Int?,
    @SerializedName("ui_element_type_id") override val uiElementTypeId: Int?
) : UiMetadataApiContract {

    /**
     * Converts each enum by ordinal: uiElement PRIVACY_POLICY gives uiElementId 4, and
     * uiElementType LINK gives uiElementTypeId 2. Null enums give null ids, so an entry made by
     * createCustom sends a null uiElementId.
     */
    constructor(publisherUiMetadata: PublisherUiMetadata) : this(
        displayText = publisherUiMetadata.displayText,
        url = publisherUiMetadata.url,
        placeholder = publisherUiMetadata.placeholder,
        uiMetadataId = publisherUiMetadata.uiMetadataId,
        uiElementId = publisherUiMetadata.uiElement?.ordinal,
        uiElementTypeId = publisherUiMetadata.uiElementType?.ordinal
    )
}
