/*
 * Finds a country code by first trying reverse geocoding of a location, then falling back to
 * telephony and locale data.
 */
@file:JvmName("CountryUtils")

package io.vallelin.locs.common.utils

import android.content.Context
import android.location.Geocoder
import android.location.Location
import android.telephony.TelephonyManager

import io.vallelin.utils.logging.XLog

import java.io.IOException
import java.util.Locale

fun getCountryCodeFromTelephony(context: Context): String {
    val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
    telephonyManager?.let {
        // The order sets priority: SIM country first, then network country, then the default
        // locale. The first non-empty value wins. An empty string results when none has a value or
        // there is no TelephonyManager.
        val countryCode = listOf(it.simCountryIso, it.networkCountryIso, Locale.getDefault().country)
            .filterNot(String?::isNullOrEmpty)
            .firstOrNull()
        countryCode?.let {
            return it
        }
    }

    return ""
}

fun getCountryCodeFromLocationWithGeoCoder(context: Context, location: Location?): String? {
    if (location != null && Geocoder.isPresent()) {
        try {
            val geoCoder = Geocoder(context, Locale.getDefault())

            val addresses = geoCoder.getFromLocation(
                location.latitude,
                location.longitude,
                1
            )

            val address = addresses?.firstOrNull()

            address?.let {
                // Fills a missing code from the country name, then accepts only a two-character
                // code.
                it.countryCode = it.countryCode ?: WorldDataHelper.getInstance().getTwoLetterCountryCodeIfMatches(it.countryName)
                return if (it.countryCode != null && it.countryCode.length == 2) it.countryCode else null
            }

        } catch (ioException: IOException) {
            // Only I/O failures are caught here; they yield null and so lead to the telephony
            // fallback.
            XLog.w(ioException)
        }
    }

    return null
}

fun getCountryCode(context: Context, location: Location?): String {
    // Only the telephony result is uppercased.
    return getCountryCodeFromLocationWithGeoCoder(context, location) ?:
                            getCountryCodeFromTelephony(context).uppercase()
}
