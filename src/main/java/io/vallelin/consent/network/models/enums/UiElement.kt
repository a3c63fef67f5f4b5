/*
 * Entries must keep their order, because ids 0 (TITLE) through 6 (DO_NOT_SELL) are what reach the
 * server.
 */
package io.vallelin.consent.network.models.enums

/** A part of the consent UI; the ordinal is the consent server's ui element id. */
enum class UiElement {
    TITLE,
    BODY,
    ACCEPT,
    DECLINE,
    PRIVACY_POLICY,
    SETTINGS,
    DO_NOT_SELL
}
