package io.vallelin.consent.network.models.specs

import io.vallelin.consent.network.models.api.PublisherUiMetadataApi
import io.vallelin.consent.network.models.data.PublisherUiMetadata
import io.vallelin.consent.network.models.enums.ConsentType

/**
 * Outgoing consent update shape, with an enum consent type plus selected publisher elements.
 */
interface ConsentUpdateContract : ConsentUpdateFields, ConsentUpdateEnumFields {

    /**
     * The [ConsentType] enum value of this consent update.
     */
    val consentType: ConsentType

    /**
     * A list of currently selected [PublisherUiMetadata] components.
     */
    val publisherElements: List<PublisherUiMetadata>?

    /**
     * An encapsulated, [PublisherUiMetadata] serializable list that can be sent to
     * our API.
     */
    fun publisherElementsApi(): List<PublisherUiMetadataApi?>?  {
        // A null list gives null, not an empty list; otherwise each element is wrapped one to one,
        // keeping order.
        return publisherElements
            ?.map {
                PublisherUiMetadataApi(publisherUiMetadata = it)
            }
    }
}
