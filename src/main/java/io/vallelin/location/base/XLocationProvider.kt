/*
 * Puts a location source behind Play services Task results. Updates are requested with an
 * XLocationRequest and a Looper and removed without arguments, and the last known location is
 * fetched on its own.
 */
package io.vallelin.location.base

import android.location.Location
import android.os.Looper
import com.google.android.gms.tasks.Task
import kotlinx.coroutines.CoroutineScope

/** A source of location updates, delivered to [xLocationCallback] on [coroutineScope]. */
interface XLocationProvider<T> {

    val xLocationCallback: XLocationCallback

    val coroutineScope: CoroutineScope

    fun requestLocationUpdates(locationRequest: XLocationRequest, looper: Looper): Task<T>

    fun removeLocationUpdates(): Task<T>

    fun getLastKnownLocation(): Task<Location>
}
