/*
 * Registers and unregisters location updates with Android's LocationManager, delivered through a
 * caller-supplied PendingIntent rather than a listener. Before registration, a request's priority
 * is converted to a Criteria by getCriteriaFromRequest. Removal depends on LocationManager
 * matching the PendingIntent passed to removeLocationUpdates against one used earlier. The object
 * holds no state besides locationManager, and each result is an already-completed Task.
 */
package io.vallelin.location.native_

import android.app.PendingIntent
import android.content.Context
import android.location.Criteria
import android.location.LocationManager

import com.google.android.gms.location.LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
import com.google.android.gms.location.LocationRequest.PRIORITY_HIGH_ACCURACY
import com.google.android.gms.location.LocationRequest.PRIORITY_LOW_POWER
import com.google.android.gms.location.LocationRequest.PRIORITY_NO_POWER
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

import io.vallelin.location.XLocationProviderException
import io.vallelin.location.base.XLocationRequest
import io.vallelin.location.base.XPendingIntentLocationProvider

/**
 * A location provider based on Android android.location.* package.
 *
 * @property context A [Context] to initialize a [LocationManager]
 * @property locationManager A [LocationManager]
 */
class NativePendingIntentLocationProvider(
    val context: Context,
    val locationManager: LocationManager? =
        context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
) : XPendingIntentLocationProvider<Void> {

    /**
     * Requests location updates.
     *
     * @param request A [XLocationRequest]
     */
    override suspend fun requestLocationUpdates(
        request: XLocationRequest,
        pendingIntent: PendingIntent
    ): Task<Void> {
        return try {
            // An unsupported priority throws in getCriteriaFromRequest inside the try and, like
            // any other failure, becomes a failed Task wrapping XLocationProviderException;
            // without a locationManager nothing is registered, but success is still returned.
            locationManager?.requestLocationUpdates(
                request.interval,
                request.smallestDisplacement,
                getCriteriaFromRequest(request),
                pendingIntent
            )
            Tasks.forResult(null)
        } catch (throwable: Throwable) {
            Tasks.forException(XLocationProviderException("There was an error", throwable))
        }
    }

    override suspend fun removeLocationUpdates(pendingIntent: PendingIntent): Task<Void> {
        // Without a locationManager this does nothing and still reports success.
        locationManager?.removeUpdates(pendingIntent)
        return Tasks.forResult(null)
    }

    /**
     * Same mapping as NativeLocationProvider: HIGH_ACCURACY gives ACCURACY_FINE and BALANCED gives
     * ACCURACY_COARSE, LOW_POWER and NO_POWER set only POWER_LOW, and any other priority throws
     * IllegalArgumentException.
     */
    private fun getCriteriaFromRequest(request: XLocationRequest): Criteria {
        val criteria = Criteria()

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
        return criteria
    }
}
