/*
 * Requests fused location updates that are delivered to a PendingIntent rather than to a callback.
 * Both methods pass straight through to FusedLocationProviderClient, and requests are converted
 * with toFusedLocationRequest from the same package. The functions are suspend but return the Task
 * without awaiting it, so callers must watch the Task for the outcome.
 */
package io.vallelin.location.gms.flp

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.Task
import io.vallelin.location.base.XLocationRequest
import io.vallelin.location.base.XPendingIntentLocationProvider

internal class FusedPendingIntentLocationProvider(

        @SuppressLint("StaticFieldLeak") val context: Context,

        val fusedLocationProvider: FusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context)

) : XPendingIntentLocationProvider<Void> {

    override suspend fun requestLocationUpdates(request: XLocationRequest, pendingIntent: PendingIntent): Task<Void> =
            fusedLocationProvider.requestLocationUpdates(request.toFusedLocationRequest(), pendingIntent)

    /**
     * Only updates registered with a matching PendingIntent are removed.
     */
    override suspend fun removeLocationUpdates(pendingIntent: PendingIntent): Task<Void> =
            fusedLocationProvider.removeLocationUpdates(pendingIntent)

}
