/*
 * Reads the fused location provider's cached last location synchronously, blocking the calling
 * thread. Tasks.await rejects the main thread, so callers must run it in the background. It needs
 * location permission at runtime; the lint check is only suppressed here.
 */
package io.vallelin.locs.utils

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.Tasks
import io.vallelin.location.utils.isGooglePlayServiceEnabled
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

object FLPHelper {

    /**
     * The fused provider's last location, waited for up to ten seconds; null when the native
     * location manager is to be used instead or Google Play services are not available.
     */
    @SuppressLint("MissingPermission")
    @Throws(InterruptedException::class, ExecutionException::class, TimeoutException::class)
    fun provideLastKnownLocation(context: Context, enableNativeLocMgr: Boolean): Location? {
        // Returns before touching Play services, so no fused client is created while the native
        // manager is enabled.
        if (enableNativeLocMgr || !isGooglePlayServiceEnabled(context)) return null
        // Waits at most ten seconds: a timeout throws TimeoutException, a failed task throws
        // ExecutionException, and a task with no location yields null.
        return Tasks.await(LocationServices.getFusedLocationProviderClient(context).lastLocation, 10, TimeUnit.SECONDS)
    }
}
