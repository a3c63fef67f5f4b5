package io.vallelin.consent.network.models.api.request

import com.google.gson.annotations.SerializedName
import io.vallelin.consent.network.models.specs.GEO_DATA_SERIALIZED_NAME
import io.vallelin.utils.core.geocoding.GeocoderAddress

/** Asks for the consent UI recommended where [geoData] lies. */
data class RecommendedUiInfoRequest(
    @SerializedName(GEO_DATA_SERIALIZED_NAME) val geoData: GeocoderAddress
)
