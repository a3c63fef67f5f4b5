/*
 * Matches the callback-based provider, but updates go to a PendingIntent, removal also takes one,
 * and both calls suspend.
 */
package io.vallelin.location.base

import android.app.PendingIntent
import com.google.android.gms.tasks.Task

/** A source of location updates delivered to a [PendingIntent]. */
interface XPendingIntentLocationProvider<T> {

    suspend fun requestLocationUpdates(request: XLocationRequest, pendingIntent: PendingIntent): Task<T>

    suspend fun removeLocationUpdates(pendingIntent: PendingIntent): Task<T>
}
