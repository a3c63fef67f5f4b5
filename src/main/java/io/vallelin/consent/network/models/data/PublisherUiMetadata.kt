/*
 * Models an entry the publisher adds to the consent UI, where only displayText must be passed. It
 * implements UiMetadataContract, so it can go wherever that contract is accepted, such as the list
 * given to submitConsent.
 */
package io.vallelin.consent.network.models.data

import io.vallelin.consent.network.models.enums.UiElement
import io.vallelin.consent.network.models.enums.UiElementType
import io.vallelin.consent.network.models.specs.UiMetadataContract

/** An entry the publisher adds to the consent UI. */
data class PublisherUiMetadata(
    override val displayText: String?,
    override val url: String? = null,
    override val uiElementType: UiElementType? = null,
    override val uiElement: UiElement? = null,
    override val placeholder: String? = null,
    override val uiMetadataId: Int? = null
) : UiMetadataContract {

    /**
     * A null url yields defaultUrl, but an empty string is returned as it is.
     */
    override fun urlOrDefault(defaultUrl: String): String = url ?: defaultUrl

    /**
     * Ignores appName and returns displayText unchanged, even when placeholder is set.
     */
    override fun viewText(appName: String): String? = displayText

    /**
     * createCustom leaves uiElement, placeholder and uiMetadataId null.
     */
    companion object {
        /** A publisher entry showing [displayText]; [text] is the link it opens, if any. */
        fun createCustom(displayText: String, text: String? = null, type: UiElementType? = null) =
            PublisherUiMetadata(displayText = displayText, url = text, uiElementType = type)
    }
}
