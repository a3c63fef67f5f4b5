/*
 * Builds the JSON body that sendUserConsent posts to consent/statuses, using keys from shared
 * constants. The fields gaid, reconsent and consentTypeId are non-null and always present, while
 * every other field may be null. Publisher entries are converted through ConsentUpdate's
 * publisherElementsApi, and enums become their ordinals. Reordering an enum would therefore change
 * the ids the server receives.
 */
package io.vallelin.consent.network.models.api.request

import com.google.gson.annotations.SerializedName
import io.vallelin.consent.network.models.api.PublisherUiMetadataApi
import io.vallelin.consent.network.models.data.request.ConsentUpdate
import io.vallelin.consent.network.models.specs.CONSENT_TYPE_ID_SERIALIZED_NAME
import io.vallelin.consent.network.models.specs.GAID_SERIALIZED_NAME
import io.vallelin.consent.network.models.specs.GEO_DATA_SERIALIZED_NAME
import io.vallelin.consent.network.models.specs.LOCALE_SERIALIZED_NAME
import io.vallelin.consent.network.models.specs.PUBLISHER_ELEMENTS_SERIALIZED_NAME
import io.vallelin.consent.network.models.specs.RECONSENT_SERIALIZED_NAME
import io.vallelin.consent.network.models.specs.SDK_VERSION_SERIALIZED_NAME
import io.vallelin.consent.network.models.specs.UI_ELEMENT_IDS_SERIALIZED_NAME
import io.vallelin.consent.network.models.specs.UI_ELEMENT_METADATA_IDS_SERIALIZED_NAME
import io.vallelin.utils.core.geocoding.GeocoderAddress

/** A consent update as it is sent to the server: enums as their ordinals. */
data class ConsentUpdateApi(
    @SerializedName(GAID_SERIALIZED_NAME) val gaid: String,
    @SerializedName(LOCALE_SERIALIZED_NAME) val locale: String?,
    @SerializedName(GEO_DATA_SERIALIZED_NAME) val geoData: GeocoderAddress?,
    @SerializedName(RECONSENT_SERIALIZED_NAME) val reconsent: Boolean,
    @SerializedName(SDK_VERSION_SERIALIZED_NAME) val sdkVersion: String?,
    @SerializedName(PUBLISHER_ELEMENTS_SERIALIZED_NAME) val publisherElements: List<PublisherUiMetadataApi?>?,
    @SerializedName(UI_ELEMENT_METADATA_IDS_SERIALIZED_NAME) val uiElementMetadataIds: List<Int?>?,
    @SerializedName(UI_ELEMENT_IDS_SERIALIZED_NAME) val uiElementIds: List<Int>?,
    @SerializedName(CONSENT_TYPE_ID_SERIALIZED_NAME) val consentTypeId: Int
) {
    /**
     * For example, CONSENTED with uiElements [TITLE, ACCEPT] gives consentTypeId 0 and
     * uiElementIds [0, 2]. Null uiElements stay null rather than becoming an empty list.
     * uiElementMetadataIds are copied as they are, including any null entries inside the list.
     */
    constructor(consentUpdate: ConsentUpdate) : this(
        gaid = consentUpdate.gaid,
        locale = consentUpdate.locale,
        geoData = consentUpdate.geoData,
        reconsent = consentUpdate.reconsent,
        sdkVersion = consentUpdate.sdkVersion,
        publisherElements = consentUpdate.publisherElementsApi(),
        uiElementMetadataIds = consentUpdate.uiElementMetadataIds,
        uiElementIds = consentUpdate.uiElements?.map { it.ordinal },
        consentTypeId = consentUpdate.consentType.ordinal
    )
}
