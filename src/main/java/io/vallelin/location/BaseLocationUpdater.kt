/*
 * Turns location updates into a stream of elements. Starting runs a request task that asks
 * xLocationProvider for updates using the stored request, delivered on the main looper. Stopping
 * runs the matching removal task. Each location in a result is sent separately through
 * sendElementSafely. The request and removal tasks run under a timeout that defaults to 20
 * seconds.
 */
package io.vallelin.location

import android.location.Location
import android.os.Looper
import io.vallelin.location.base.XLocationAvailability
import io.vallelin.location.base.XLocationCallback
import io.vallelin.location.base.XLocationRequest
import io.vallelin.location.base.XLocationResult
import io.vallelin.location.gms.task.BaseTaskElementListener
import io.vallelin.utils.core.coroutines.base.Element
import io.vallelin.utils.core.time.Duration
import io.vallelin.utils.logging.XLog
import java.util.concurrent.TimeUnit

abstract class BaseLocationUpdater(
    private val locationRequest: XLocationRequest,
    timeout: Duration = Duration(20, TimeUnit.SECONDS)
) : BaseTaskElementListener<Void, Location>(timeout), LocationUpdaterContract {

    override fun getLocationRequest() = locationRequest

    /**
     * This callback is final, so subclasses cannot replace how results become elements.
     * Availability changes are only logged and produce no elements.
     */
    final override val xLocationCallback: XLocationCallback = object : XLocationCallback {

        override suspend fun onLocationResult(locationResult: XLocationResult) {
            locationResult.allLocations().also { elements ->
                XLog.i("will send locations $elements")
                // Locations are sent one at a time, in the order allLocations returns them. Each
                // one is wrapped in its own Element.
                elements.forEach {
                    XLog.i("will sendElement $it")
                    sendElementSafely(Element(it))
                }
            }
        }

        override suspend fun onLocationAvailability(locationAvailability: XLocationAvailability) {
            XLog.d("locationAvailability = $locationAvailability")
        }

    }

    /**
     * The main looper is passed in, so the provider's callbacks are dispatched on the main thread.
     */
    override suspend fun provideRequestTask() =
            xLocationProvider.requestLocationUpdates(
                    locationRequest = getLocationRequest(),
                    looper = Looper.getMainLooper())

    override suspend fun provideRemovalTask() = xLocationProvider.removeLocationUpdates()

    override suspend fun startLocationUpdates() {
        startTask()
    }

    override suspend fun stopLocationUpdates() {
        finishTask()
    }
}
