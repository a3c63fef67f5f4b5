package io.vallelin.consent.network.models.specs

import io.vallelin.consent.network.contracts.ConsentResultContract
import io.vallelin.consent.network.models.data.RecommendedUiMetadata
import io.vallelin.consent.network.models.enums.UiElement
import io.vallelin.utils.core.geocoding.GeocoderAddress

/**
 * Unlike the response contract, both lists here are non-null and enum-typed, and a geocoded
 * address is always required.
 */
interface RecommendedUiElementsResultContract : RecommendedUiElementsResponseFieldsContract, ConsentResultContract {

    /** An instance of the current [GeocoderAddress] to reference. */
    val geoAddress: GeocoderAddress

    /**
     * A [RecommendedUiMetadata] list provided in the response.
     */
    val recommendedUiMetadataList: List<RecommendedUiMetadata>

    /**
     * A list of [UiElement] values provided in the response.
     */
    val uiElementList: List<UiElement>
}
