/*
 * Two helpers that turn failure into false. One asks GoogleApiAvailability for a SUCCESS result;
 * the other runs a suspend block and hands whatever it throws to a callback.
 */
@file:JvmName("LocationUtils")

package io.vallelin.location.utils

import android.content.Context
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

/** True when Google Play services are installed and usable on this device. */
fun isGooglePlayServiceEnabled(context: Context): Boolean = try {
    GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
} catch (e: Throwable) {
    // Any throw from the availability check also reads as unavailable, not only a result other
    // than SUCCESS.
    false
}

/** Runs [block]; true when it completes, false after [onError] got what it threw. */
suspend fun tryCatchOnError(block: suspend () -> Unit, onError: suspend (Throwable) -> Unit): Boolean = try {
    block()
    true
} catch (e: Throwable) {
    onError(e)
    false
}
