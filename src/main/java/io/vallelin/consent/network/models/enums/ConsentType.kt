/*
 * The enum order is part of the wire format: CONSENTED is sent as 0 and NON_CONSENT as 1.
 */
package io.vallelin.consent.network.models.enums

/** The user's choice; the ordinal is the consent server's consent type id. */
enum class ConsentType {
    CONSENTED,
    NON_CONSENT
}
