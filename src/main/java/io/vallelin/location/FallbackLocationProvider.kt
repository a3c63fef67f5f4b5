/*
 * Picks one location backend when constructed and forwards each request, removal and last-location
 * call to it unchanged. Selection prefers the fused provider when fusedEnabled is true, which
 * defaults to the Play services check. Failing that it takes the native provider when
 * nativeEnabled is true, and otherwise an inactive provider. The fused and native backends are
 * built with the caller's callback, so their results reach it.
 */
package io.vallelin.location

import android.content.Context
import android.location.Location
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import io.vallelin.location.base.XLocationAvailability
import io.vallelin.location.base.XLocationCallback
import io.vallelin.location.base.XLocationProvider
import io.vallelin.location.base.XLocationRequest
import io.vallelin.location.base.XLocationResult
import io.vallelin.location.gms.flp.FusedLocationProvider
import io.vallelin.location.native_.NativeLocationProvider
import io.vallelin.location.utils.isGooglePlayServiceEnabled
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope

/**
 * xLocationProvider is a default argument computed from the earlier parameters, so passing it
 * explicitly skips selection and leaves fusedEnabled and nativeEnabled unused.
 */
class FallbackLocationProvider(
    context: Context,
    nativeEnabled: Boolean,
    override val xLocationCallback: XLocationCallback,
    fusedEnabled: Boolean = isGooglePlayServiceEnabled(context),
    val xLocationProvider: XLocationProvider<Void> = provideXLocationProvider(context, xLocationCallback, fusedEnabled, nativeEnabled),
    override val coroutineScope: CoroutineScope = GlobalScope
) : XLocationProvider<Void> {

    override fun requestLocationUpdates(xLocationRequest: XLocationRequest, looper: Looper): Task<Void> {
        return xLocationProvider.requestLocationUpdates(xLocationRequest, looper)
    }

    override fun removeLocationUpdates(): Task<Void> {
        return xLocationProvider.removeLocationUpdates()
    }

    override fun getLastKnownLocation(): Task<Location> {
        return xLocationProvider.getLastKnownLocation()
    }

    /**
     * Used when neither backend is enabled: every task is already completed with null, so requests
     * and removals succeed while doing nothing and the last known location is null.
     */
    class InactiveLocProvider(
        override val xLocationCallback: XLocationCallback = object : XLocationCallback {
            override suspend fun onLocationResult(result: XLocationResult) { }
            override suspend fun onLocationAvailability(availability: XLocationAvailability) { }
        },
        override val coroutineScope: CoroutineScope = GlobalScope
    ) : XLocationProvider<Void> {

        override fun requestLocationUpdates(xLocationRequest: XLocationRequest, looper: Looper): Task<Void> {
            return Tasks.forResult(null)
        }

        override fun removeLocationUpdates(): Task<Void> {
            return Tasks.forResult(null)
        }

        override fun getLastKnownLocation(): Task<Location> {
            return Tasks.forResult(null)
        }

    }

    companion object {
        /**
         * Branch order sets priority, so fusedEnabled=true with nativeEnabled=true yields the
         * fused provider. The else branch drops xLocationCallback, as InactiveLocProvider keeps
         * its own no-op callback.
         */
        fun provideXLocationProvider(
            context: Context,
            xLocationCallback: XLocationCallback,
            fusedEnabled: Boolean,
            nativeEnabled: Boolean
        ): XLocationProvider<Void> = when {
            fusedEnabled -> FusedLocationProvider(context, xLocationCallback)
            nativeEnabled -> NativeLocationProvider(context, xLocationCallback)
            else -> InactiveLocProvider()
        }
    }

}
