/*
 * Names the JSON fields of the recommended UI response and turns that response into its result
 * model.
 */
package io.vallelin.consent.network.models.specs

import io.vallelin.consent.network.models.api.response.RecommendedUiInfoResponseApi
import io.vallelin.consent.network.models.data.result.RecommendedUiInfoResult

internal const val EPOCH_DATE_SERIALIZED_NAME = "epoch_date"

internal const val RECOMMENDED_UI_ELEMENTS_SERIALIZED_NAME = "recommended_ui_elements"

/**
 * This key string is the same as UI_ELEMENT_IDS_SERIALIZED_NAME in ConsentStatusSpecs.
 */
internal const val RECOMMENDED_UI_ELEMENT_IDS_SERIALIZED_NAME = "ui_element_ids"

internal const val RECOMMENDED_UI_METADATA_SERIALIZED_NAME = "recommended_ui_metadata"

internal fun RecommendedUiInfoResponseApi.toRecommendedUiElementsResult(): RecommendedUiInfoResult {
    return RecommendedUiInfoResult(this)
}
