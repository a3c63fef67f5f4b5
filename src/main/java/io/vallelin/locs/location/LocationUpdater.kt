package io.vallelin.locs.location

import android.content.Context
import android.location.Location
import io.vallelin.location.BaseLocationUpdater
import io.vallelin.location.FallbackLocationProvider
import io.vallelin.location.base.XLocationProvider
import io.vallelin.location.base.XLocationRequest
import io.vallelin.location.utils.isGooglePlayServiceEnabled
import io.vallelin.tracking.events.contracts.LocationUpdateListener
import io.vallelin.utils.logging.XLog
import java.util.concurrent.CancellationException

/**
 * Implementing class of [BaseLocationUpdater] abstract class.
 *
 * @param context the application [Context].
 * @param nativeEnabled whether [FallbackLocationProvider] may fall back to the native location manager.
 * @param xLocationRequest the request parameters for location updates.
 * @param locationUpdateListener receives the locations delivered by this [LocationUpdater].
 */
class LocationUpdater(
    val context: Context,
    nativeEnabled: Boolean,
    xLocationRequest: XLocationRequest,
    private val locationUpdateListener: LocationUpdateListener
) : BaseLocationUpdater(xLocationRequest) {

    /**
     * The [FallbackLocationProvider] used by this [LocationUpdater], set up according to
     * whether Google Play services are available.
     */
    override val xLocationProvider: XLocationProvider<Void> =
        FallbackLocationProvider(context, nativeEnabled, xLocationCallback,
            isGooglePlayServiceEnabled(context))

    /**
     * Cancellation is only logged at debug level here, not rethrown.
     */
    override suspend fun onCancellationException(e: CancellationException) {
        XLog.d(e)
    }

    /**
     * Function which communicates event that data elements are ready to be processed, i.e batched,
     * stored or passed to the server etc.
     **/
    override suspend fun onElementReceived(element: Location) {
        // Each location is passed on alone in a one-element list, so this class does no batching
        // for the listener.
        locationUpdateListener.onLocationsReceived(listOf(element))
    }
}
