/*
 * Adapts the Play services fused location client to the XLocationProvider interface.
 * requestLocationUpdates converts an XLocationRequest with toFusedLocationRequest and registers
 * the single locationCallback object with the delegate on the given looper. Results and
 * availability changes from the delegate arrive on that callback, are wrapped into
 * XLocationResultImp or XLocationAvailabilityImpl, and are passed to xLocationCallback inside
 * coroutines launched on coroutineScope. removeLocationUpdates unregisters that same callback
 * object.
 */
package io.vallelin.location.gms.flp

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.os.Looper
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.Task
import io.vallelin.location.base.XLocationAvailabilityImpl
import io.vallelin.location.base.XLocationCallback
import io.vallelin.location.base.XLocationProvider
import io.vallelin.location.base.XLocationRequest
import io.vallelin.location.base.XLocationResultImp
import io.vallelin.utils.logging.XLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class FusedLocationProvider(

        @SuppressLint("StaticFieldLeak") private val context: Context,

        override val xLocationCallback: XLocationCallback,

        private val delegate: FusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context),

        override val coroutineScope: CoroutineScope = GlobalScope

) : XLocationProvider<Void> {

    /**
     * One instance serves both registration and removal, so the delegate stops delivering only
     * when removeLocationUpdates passes this exact object.
     */
    val locationCallback = object : LocationCallback() {

        @SuppressLint("VisibleForTests")
        override fun onLocationResult(locationResult: LocationResult?) {
                // Forwarding runs in a launched coroutine, so xLocationCallback is called on
                // coroutineScope's dispatcher rather than on the looper thread, and this method
                // returns before delivery.
                coroutineScope.launch {

                    xLocationCallback.onLocationResult(
                            locationResult?.let {

                                // toList gives xLocationCallback its own list; a null result is
                                // forwarded as an XLocationResultImp built from its default
                                // arguments.
                                XLocationResultImp(locations = it.locations.toList(),
                                        lastLocation = it.lastLocation)

                            } ?: XLocationResultImp())
                }
        }


        override fun onLocationAvailability(locationAvailability: LocationAvailability?) {
            XLog.d(locationAvailability.toString())

            coroutineScope.launch {


                // A null availability is reported as unavailable (false).
                xLocationCallback.onLocationAvailability(
                        XLocationAvailabilityImpl(locationAvailability?.isLocationAvailable()
                                ?: false))
            }
        }
    }


    @SuppressLint("MissingPermission")
    override fun requestLocationUpdates(xLocationRequest: XLocationRequest, looper: Looper): Task<Void> {
        val fusedLocationRequest = xLocationRequest.toFusedLocationRequest()

        XLog.d("xLocationRequest        = $xLocationRequest")
        XLog.d("fusedLocationRequest    = $fusedLocationRequest")

        // The looper decides which thread the delegate calls locationCallback on; the returned
        // Task completes with the registration result, not with a location.
        return delegate.requestLocationUpdates(fusedLocationRequest, locationCallback, looper)
    }


    override fun removeLocationUpdates(): Task<Void> = delegate.removeLocationUpdates(locationCallback)


    @SuppressLint("MissingPermission")
    override fun getLastKnownLocation(): Task<Location> = delegate.getLastLocation()

}


/**
 * interval, smallestDisplacement and priority are always copied; each nullable field is set only
 * when non-null, otherwise the value from LocationRequest.create() stays.
 */
fun XLocationRequest.toFusedLocationRequest(): LocationRequest {

    val locationRequest = LocationRequest.create()
    locationRequest.setInterval(interval)
    locationRequest.setSmallestDisplacement(smallestDisplacement)
    locationRequest.setPriority(priority)

    fastestInterval?.let { locationRequest.setFastestInterval(it) }

    numUpdates?.let { locationRequest.setNumUpdates(it) }

    expirationDuration?.let { locationRequest.setExpirationDuration(it) }

    maxWaitTime?.let { locationRequest.setMaxWaitTime(it) }

    return locationRequest
}
