/*
 * Converts publisher UI metadata, one item or a list, into its serializable API form.
 */
package io.vallelin.consent.network.models.specs

import io.vallelin.consent.network.models.api.PublisherUiMetadataApi
import io.vallelin.consent.network.models.data.PublisherUiMetadata

internal fun PublisherUiMetadata.toPublisherUiMetadataApi(): PublisherUiMetadataApi =
    PublisherUiMetadataApi(publisherUiMetadata = this)

/**
 * Maps each item in order, so the output is as long as the input.
 */
internal fun List<PublisherUiMetadata>.toPublisherUiMetadataApiList(): List<PublisherUiMetadataApi> =
    this.map { it.toPublisherUiMetadataApi() }
