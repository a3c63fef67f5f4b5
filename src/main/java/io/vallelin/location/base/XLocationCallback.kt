/*
 * Both methods suspend, so a provider can only invoke them from a coroutine.
 */
package io.vallelin.location.base

/** Receives what a [XLocationProvider] delivers. */
interface XLocationCallback {

    suspend fun onLocationResult(result: XLocationResult)

    suspend fun onLocationAvailability(availability: XLocationAvailability)
}
