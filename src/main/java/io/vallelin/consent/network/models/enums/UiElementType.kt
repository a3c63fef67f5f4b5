/*
 * Sent as 0 for TEXT, 1 for BUTTON and 2 for LINK, so the order must not change.
 */
package io.vallelin.consent.network.models.enums

/** How a consent UI element shows; the ordinal is the consent server's ui element type id. */
enum class UiElementType {
    TEXT,
    BUTTON,
    LINK
}
