/*
 * Whether locations can be delivered right now, as an interface plus a data-class value.
 */
package io.vallelin.location.base

interface XLocationAvailability {

    val isLocationAvailable: Boolean
}

data class XLocationAvailabilityImpl(override val isLocationAvailable: Boolean) : XLocationAvailability
