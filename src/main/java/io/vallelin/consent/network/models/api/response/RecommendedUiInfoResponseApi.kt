/*
 * Holds the server's answer to the recommended-UI request: a jurisdiction, an epoch date, element
 * ids and full metadata entries.
 */
package io.vallelin.consent.network.models.api.response

import com.google.gson.annotations.SerializedName
import io.vallelin.consent.network.models.api.RecommendedUiMetadataApi
import io.vallelin.consent.network.models.specs.EPOCH_DATE_SERIALIZED_NAME
import io.vallelin.consent.network.models.specs.JURISDICTION_SERIALIZED_NAME
import io.vallelin.consent.network.models.specs.RECOMMENDED_UI_ELEMENT_IDS_SERIALIZED_NAME
import io.vallelin.consent.network.models.specs.RECOMMENDED_UI_METADATA_SERIALIZED_NAME
import io.vallelin.consent.network.models.specs.RecommendedUiElementsResponseApiContract

/**
 * Every field is nullable because the JSON may omit it. RecommendedUiInfoResult reads this object
 * through recommendedUiElements and recommendedUiMetadata rather than copying fields directly.
 */
data class RecommendedUiInfoResponseApi(
    @SerializedName(EPOCH_DATE_SERIALIZED_NAME) override val epochDate: Long?,
    @SerializedName(JURISDICTION_SERIALIZED_NAME) override val jurisdiction: String?,
    @SerializedName(RECOMMENDED_UI_ELEMENT_IDS_SERIALIZED_NAME) override val recommendedUiElementIds: List<Int>?,
    @SerializedName(RECOMMENDED_UI_METADATA_SERIALIZED_NAME) override val recommendedUiMetadataApiList: List<RecommendedUiMetadataApi>?
) : RecommendedUiElementsResponseApiContract
