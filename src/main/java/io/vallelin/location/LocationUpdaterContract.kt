/*
 * Bundles the three pieces an updater needs, a request, a callback and a provider whose Task
 * result type is Void, and declares start and stop as suspend functions.
 */
package io.vallelin.location

import io.vallelin.location.base.XLocationCallback
import io.vallelin.location.base.XLocationProvider
import io.vallelin.location.base.XLocationRequest

/** Starts and stops the updates of [xLocationProvider] for [getLocationRequest]. */
interface LocationUpdaterContract {

    fun getLocationRequest(): XLocationRequest

    val xLocationCallback: XLocationCallback

    val xLocationProvider: XLocationProvider<Void>

    suspend fun startLocationUpdates()

    suspend fun stopLocationUpdates()
}
