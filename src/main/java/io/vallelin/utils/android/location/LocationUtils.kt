/*
 * Kotlin helpers that read optional fields of a Location as nullable values, and that find the
 * newest cached fix across the enabled providers. JvmName lets Java call them as static methods of
 * LocationUtils.
 */
@file:JvmName("LocationUtils")

package io.vallelin.utils.android.location

import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Build

/* Each field of a Location, or null when the fix doesn't carry it. */

fun Location.accuracyOrNull(): Float? = if (hasAccuracy()) accuracy else null

fun Location.altitudeOrNull(): Double? = if (hasAltitude()) altitude else null

fun Location.bearingOrNull(): Float? = if (hasBearing()) bearing else null

fun Location.speedOrNull(): Float? = if (hasSpeed()) speed else null

/**
 * Vertical accuracy exists only from API 26 on, so older devices always get null.
 */
fun Location.verticalAccuracyMetersOrNull(): Float? =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && hasVerticalAccuracy()) verticalAccuracyMeters else null

/** The newest last known fix of all enabled providers, or null when none has one. */
@Suppress("MissingPermission")
fun Context.getLastKnownLocationOfAnyProviders(): Location? {
    val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager? ?: return null
    // Only enabled providers are asked; those without a cached fix drop out, and the fix with the
    // largest time wins.
    return locationManager.getProviders(true)
        .mapNotNull { locationManager.getLastKnownLocation(it) }
        .maxByOrNull { it.time }
}
