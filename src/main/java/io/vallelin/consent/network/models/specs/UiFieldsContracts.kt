/*
 * Builds the UI element contracts in layers: text and link first, then the server's metadata
 * fields, then the element's identity as enums or as integer ids.
 */
package io.vallelin.consent.network.models.specs

import io.vallelin.consent.network.models.enums.UiElement
import io.vallelin.consent.network.models.enums.UiElementType

interface UiMetadataUserFieldsContract {
    val displayText: String?
    val url: String?
}

interface UiMetadataFieldsContract : UiMetadataUserFieldsContract {
    /** The part of [displayText] that stands for the app's name. */
    val placeholder: String?
    val uiMetadataId: Int?
}

/**
 * Holds the enum view of an element. UiIntFieldsContract carries the same identity as integers.
 */
interface UiEnumFieldsContract {
    val uiElement: UiElement?
    val uiElementType: UiElementType?
}

/** The server's ids of [UiEnumFieldsContract]'s enums (their ordinals). */
interface UiIntFieldsContract {
    val uiElementId: Int?
    val uiElementTypeId: Int?
}

/**
 * Holds epochDate and jurisdiction, which both the recommended-UI response and its result
 * override.
 */
interface RecommendedUiElementsResponseFieldsContract {
    val epochDate: Long?
    val jurisdiction: String?
}
