/*
 * Pulls ids, UI elements or concrete subtypes out of mixed UI metadata collections, and names two
 * JSON fields.
 */
package io.vallelin.consent.network.models.specs

import io.vallelin.consent.network.models.data.PublisherUiMetadata
import io.vallelin.consent.network.models.data.RecommendedUiMetadata
import io.vallelin.consent.network.models.enums.UiElement

/**
 * Items with a null uiMetadataId are skipped, so the result can be shorter than the input.
 */
internal fun Iterable<UiMetadataContract>.toUiMetadataIds(): List<Int?> {
    return this.mapNotNull { it.uiMetadataId }
}

/**
 * Keeps only PublisherUiMetadata in their original order; an input of recommended items alone
 * gives an empty list.
 */
internal fun Iterable<UiMetadataContract>.toPublisherUiMetadataList(): List<PublisherUiMetadata> {
    return this.filterIsInstance<PublisherUiMetadata>()
}

internal fun Iterable<UiMetadataContract>.toRecommendedUiMetadataList(): List<RecommendedUiMetadata> {
    return this.filterIsInstance<RecommendedUiMetadata>()
}

internal fun Iterable<UiMetadataContract>.toUiElementList(): List<UiElement?> {
    return this
        .mapNotNull { it.uiElement }
}

internal const val DISPLAY_TEXT_SERIALIZED_NAME = "display_text"

internal const val URL_SERIALIZED_NAME = "uri"
