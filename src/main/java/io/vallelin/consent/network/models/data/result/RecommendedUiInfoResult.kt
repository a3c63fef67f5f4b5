/*
 * Holds the recommended consent UI for a location in a form that Gson can cache and read back.
 * Because Gson skips transient fields, a result read back from the cache has a null error and
 * counts as successful even if it was stored as a failure. The secondary constructor maps a server
 * response and attaches the location that was queried. The non-null getters give the contract
 * empty defaults, so readers do not need null checks.
 */
package io.vallelin.consent.network.models.data.result

import com.google.gson.annotations.SerializedName
import io.vallelin.consent.network.models.api.response.RecommendedUiInfoResponseApi
import io.vallelin.consent.network.models.data.RecommendedUiMetadata
import io.vallelin.consent.network.models.enums.UiElement
import io.vallelin.consent.network.models.specs.EPOCH_DATE_SERIALIZED_NAME
import io.vallelin.consent.network.models.specs.GEO_DATA_SERIALIZED_NAME
import io.vallelin.consent.network.models.specs.JURISDICTION_SERIALIZED_NAME
import io.vallelin.consent.network.models.specs.RECOMMENDED_UI_ELEMENTS_SERIALIZED_NAME
import io.vallelin.consent.network.models.specs.RECOMMENDED_UI_METADATA_SERIALIZED_NAME
import io.vallelin.consent.network.models.specs.RecommendedUiElementsResultContract
import io.vallelin.utils.core.geocoding.GeocoderAddress

/** The consent UI recommended for the location in [geoData]; kept in preferences, so the error is not serialized. */
data class RecommendedUiInfoResult(
    @SerializedName(EPOCH_DATE_SERIALIZED_NAME) override val epochDate: Long?,
    @SerializedName(JURISDICTION_SERIALIZED_NAME) override val jurisdiction: String?,
    @SerializedName(RECOMMENDED_UI_ELEMENTS_SERIALIZED_NAME) val uiElements: List<UiElement>?,
    @SerializedName(RECOMMENDED_UI_METADATA_SERIALIZED_NAME) val recommendedUiMetadata: List<RecommendedUiMetadata>?,
    @SerializedName(GEO_DATA_SERIALIZED_NAME) val geoData: GeocoderAddress? = null,
    @SerializedName("message") override val message: String? = null,
    @Transient override val error: Throwable? = null
) : RecommendedUiElementsResultContract {

    /**
     * The response carries no location, so the caller passes it in. When it is left null,
     * geoAddress falls back to an empty GeocoderAddress. message and error stay null, so a result
     * built from a response is successful.
     */
    constructor(response: RecommendedUiInfoResponseApi, geoData: GeocoderAddress? = null) : this(
        epochDate = response.epochDate,
        jurisdiction = response.jurisdiction,
        uiElements = response.recommendedUiElements(),
        recommendedUiMetadata = response.recommendedUiMetadata(),
        geoData = geoData
    )

    /**
     * When geoData is null, this creates a new empty GeocoderAddress on every read, so two reads
     * do not return the same instance.
     */
    override val geoAddress: GeocoderAddress get() = geoData ?: GeocoderAddress()
    override val recommendedUiMetadataList: List<RecommendedUiMetadata> get() = recommendedUiMetadata.orEmpty()
    /**
     * A missing list and an empty list both come out empty here, so the difference between them is
     * lost.
     */
    override val uiElementList: List<UiElement> get() = uiElements.orEmpty()
}
