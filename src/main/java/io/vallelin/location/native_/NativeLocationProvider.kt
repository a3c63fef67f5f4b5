/*
 * Connects the location provider interface to Android's LocationManager. requestLocationUpdates
 * turns a request's priority into a Criteria and registers the shared locationListener, which
 * passes fixes and status changes to xLocationCallback in coroutines launched on coroutineScope.
 * removeLocationUpdates unregisters that same listener instance. getLastKnownLocation picks the
 * most accurate cached fix across providers. Every method returns an already-completed Task, and a
 * missing LocationManager turns requests and removals into no-ops that still report success.
 */
package io.vallelin.location.native_

import android.content.Context
import android.location.Criteria
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.location.LocationProvider
import android.os.Bundle
import android.os.Looper

import com.google.android.gms.location.LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
import com.google.android.gms.location.LocationRequest.PRIORITY_HIGH_ACCURACY
import com.google.android.gms.location.LocationRequest.PRIORITY_LOW_POWER
import com.google.android.gms.location.LocationRequest.PRIORITY_NO_POWER
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

import io.vallelin.location.XLocationProviderException
import io.vallelin.location.base.XLocationAvailabilityImpl
import io.vallelin.location.base.XLocationCallback
import io.vallelin.location.base.XLocationProvider
import io.vallelin.location.base.XLocationRequest
import io.vallelin.location.base.XLocationResultImp
import io.vallelin.utils.android.location.accuracyOrNull

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * A location provider based on Android android.location.* package.
 *
 * @property context A [Context] to initialize a [LocationManager]
 * @property xLocationCallback A [XLocationCallback] to send the results on [requestLocationUpdates]
 * @property locationManager A [LocationManager]
 */
class NativeLocationProvider(
    private val context: Context,
    override val xLocationCallback: XLocationCallback,
    private val locationManager: LocationManager? =
        context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager,
    override val coroutineScope: CoroutineScope = GlobalScope
) : XLocationProvider<Void> {

    /**
     * Kept as one property so the object registered by requestLocationUpdates is the same one
     * removeUpdates later matches; callbacks run in coroutines on coroutineScope, not directly
     * inside the listener call.
     */
    val locationListener: LocationListener = object : LocationListener {

        // The trailing let {} discards the Job returned by launch, so the override returns Unit.
        override fun onLocationChanged(location: Location) = coroutineScope.launch {
            if (location != null) {
                xLocationCallback.onLocationResult(
                    XLocationResultImp(
                        listOf(location)
                    )
                )
            } else {
                xLocationCallback.onLocationResult(
                    XLocationResultImp()
                )
            }
        }.let {}

        // Only LocationProvider.AVAILABLE maps to true; OUT_OF_SERVICE and TEMPORARILY_UNAVAILABLE
        // both report unavailable.
        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) = coroutineScope.launch {
            xLocationCallback.onLocationAvailability(XLocationAvailabilityImpl(status == LocationProvider.AVAILABLE))
        }.let {}

        override fun onProviderEnabled(provider: String) {
        }

        override fun onProviderDisabled(provider: String) {
        }
    }

    /**
     * Requests location updates.
     *
     * @param xLocationRequest A [XLocationRequest]
     */
    @SuppressWarnings("MissingPermission")
    override fun requestLocationUpdates(xLocationRequest: XLocationRequest, looper: Looper): Task<Void> {
        return try {
            // getCriteriaFromRequest runs inside the try, so its IllegalArgumentException, like a
            // SecurityException from missing permission, becomes a failed Task wrapping
            // XLocationProviderException.
            locationManager?.requestLocationUpdates(
                xLocationRequest.interval,
                xLocationRequest.smallestDisplacement,
                getCriteriaFromRequest(xLocationRequest),
                locationListener,
                looper
            )
            Tasks.forResult(null)
        } catch (throwable: Throwable) {
            Tasks.forException(XLocationProviderException("There was an error", throwable))
        }
    }

    override fun removeLocationUpdates(): Task<Void> {
        locationManager?.removeUpdates(locationListener)
        return Tasks.forResult(null)
    }

    /**
     * HIGH_ACCURACY sets ACCURACY_FINE and BALANCED sets ACCURACY_COARSE, while LOW_POWER and
     * NO_POWER set only POWER_LOW and leave accuracy at the Criteria default; any other priority
     * throws.
     */
    private fun getCriteriaFromRequest(
        request: XLocationRequest
    ) : Criteria = Criteria().also { criteria ->
        when (request.priority) {
            PRIORITY_HIGH_ACCURACY -> {
                criteria.accuracy = Criteria.ACCURACY_FINE
            }
            PRIORITY_BALANCED_POWER_ACCURACY -> {
                criteria.accuracy = Criteria.ACCURACY_COARSE
            }
            PRIORITY_LOW_POWER,
            PRIORITY_NO_POWER -> criteria.powerRequirement = Criteria.POWER_LOW
            else -> throw IllegalArgumentException("invalid accuracy ${request.priority}")
        }
    }

    /**
     * Retrieves the last known location available
     *
     * @return A [Location]
     */
    @SuppressWarnings("MissingPermission")
    override fun getLastKnownLocation(): Task<Location> {
        // A null locationManager, or no provider with a cached fix, gives a successful Task
        // holding null.
        return locationManager
            ?.let { manager ->
                manager.allProviders.mapNotNull {
                    manager.getLastKnownLocation(it)
                }
                    .sortedBy { it.time }
                    .fold(null as Location?) { best: Location?, location: Location ->
                        val currentAccuracy = location.accuracyOrNull() ?: Float.MAX_VALUE
                        val bestAccuracy = best?.accuracyOrNull() ?: Float.MAX_VALUE
                        // Fixes are scanned oldest first and replace best only when strictly more
                        // accurate, with a missing accuracy counted as Float.MAX_VALUE, so ties
                        // keep the older fix; fixes at times 100, 200 and 300 with accuracies 20,
                        // 20 and 5 keep 100, keep 100, then return the time-300 fix.
                        if (best == null || bestAccuracy > currentAccuracy) {
                            location
                        } else {
                            best
                        }
                    }
            }
            .let { Tasks.forResult(it) }
    }
}
