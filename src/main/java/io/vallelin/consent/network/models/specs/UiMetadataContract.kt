package io.vallelin.consent.network.models.specs

import io.vallelin.consent.network.models.data.PublisherUiMetadata
import io.vallelin.consent.network.models.data.RecommendedUiMetadata

/**
 * Enum-typed metadata shape. The type checks test concrete classes, so other implementations
 * answer false to both. urlOrDefault may still return null unless overridden, and viewText returns
 * displayText unchanged when no placeholder applies.
 */
interface UiMetadataContract : UiMetadataFieldsContract, UiEnumFieldsContract {

    /**
     * `null` safe [Boolean] returned from indicating if this [UiMetadataContract]
     * is an instance of [PublisherUiMetadata].
     */
    fun isPublisherMetadata(): Boolean { return this is PublisherUiMetadata }

    /**
     * `null` safe [Boolean] returned from indicating if this [UiMetadataContract]
     * is an instance of [RecommendedUiMetadata].
     */
    fun isRecommendedUiMetadata(): Boolean { return this is RecommendedUiMetadata }

    /**
     * Returns this component's [url] or a [defaultUrl] `String` provided if the current [url] is `null`.
     *
     * @param defaultUrl the url to fall back to.
     */
    fun urlOrDefault(defaultUrl: String): String?

    /**
     * Optional displayable `String` that can be presented as a replacement to the
     * core [displayText] if a [placeholder] is present.
     *
     * @param appName a view [String] displayable that can replace our [placeholder] with.
     * @return this component's [displayText].
     */
    fun viewText(appName: String): String?
}
