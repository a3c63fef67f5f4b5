/*
 * Location data is read and reshaped here: the most recent fix comes from FLPHelper and, failing
 * that, from any provider's last known location, while fixes delivered in an Intent are unpacked
 * into a list. A Location can then be copied into a LocXEntity, where optional readings such as
 * altitude or speed get either null or -1.0 when absent.
 */
@file:JvmName("LocationUtils")

package io.vallelin.locs.utils

import android.content.Context
import android.content.Intent
import android.location.Location
import com.google.android.gms.location.LocationResult
import io.vallelin.locs.common.config.DroidConfig
import io.vallelin.locs.common.utils.MainConfigFetch
import io.vallelin.persistence.db.entity.LocXEntity
import io.vallelin.utils.android.location.accuracyOrNull
import io.vallelin.utils.android.location.altitudeOrNull
import io.vallelin.utils.android.location.bearingOrNull
import io.vallelin.utils.android.location.getLastKnownLocationOfAnyProviders
import io.vallelin.utils.android.location.speedOrNull
import io.vallelin.utils.android.location.verticalAccuracyMetersOrNull
import java.util.Locale
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeoutException


/**
 * @param context Context
 * @param droidConfig DroidConfig
 * @return Location
 * */
@Throws(InterruptedException::class, ExecutionException::class, TimeoutException::class)
internal fun provideMostRecentLocation(context: Context,
                                       droidConfig: DroidConfig = MainConfigFetch.getConfig(context).android): Location? {
    // Only a null result from FLPHelper reaches getLastKnownLocationOfAnyProviders, and a null
    // from both gives null.
    return FLPHelper.provideLastKnownLocation(
            context,
            droidConfig.isEnableNativeLocMgr
    )
    ?: context.getLastKnownLocationOfAnyProviders()
}


/**
 * @param fallbackIsNull true to leave missing fields null, false to set them to -1.0
 * @return LocXEntity
 * */
infix fun Location.toLocXEntity(fallbackIsNull: Boolean): LocXEntity = LocXEntity().apply {
        // Holds null or -1.0f, so with fallbackIsNull false a Location without a bearing gets hdng
        // -1.0f, and with true it gets null.
        val orFallback = if (fallbackIsNull) null else -1.00f

        loc_at = time
        lat = latitude
        lng = longitude
        // The label is needed because a bare provider inside apply resolves to the entity's own
        // field.
        provider = this@toLocXEntity.provider
        // Altitude and its fallback become Double, so a missing altitude is stored as -1.0 or
        // null.
        alt = altitudeOrNull()?.toDouble() ?: orFallback?.toDouble()
        hdng = bearingOrNull() ?: orFallback
        speed = speedOrNull() ?: orFallback
        horz_acc = accuracyOrNull() ?: orFallback
        vert_acc = verticalAccuracyMetersOrNull() ?: orFallback
    }


/**
 * Extracts locations from a GPS provider in a system intent.
 *
 * @param intent Intent
 * @return [Location]
 * */
internal fun extractFromLocationResult(intent: Intent) : List<Location> {
    return when {
        LocationResult.hasResult(intent) -> {
            // extractResult can still yield null, which becomes an empty list, so callers never
            // see null.
            LocationResult.extractResult(intent)?.locations ?: emptyList()
        }
        else -> emptyList()
    }
}

/**
 * Locale.toString gives the language_COUNTRY form, such as en_US.
 */
internal fun getDefaultLocale(): String = Locale.getDefault().toString()
