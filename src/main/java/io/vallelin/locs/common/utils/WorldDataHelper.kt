/*
 * Builds the country list lazily on the first getInstance call, then hands every later caller that
 * same WorldData, whose names come from the platform's English display names.
 */
package io.vallelin.locs.common.utils

import java.util.Locale

/** The ISO 3166 countries with their English names, as the platform knows them. */
object WorldDataHelper {

    private val worldData by lazy {
        WorldData(Locale.getISOCountries().map { code ->
            WorldData.CountryData(code, "", Locale("", code).getDisplayCountry(Locale.ENGLISH))
        })
    }

    fun getInstance(): WorldData = worldData
}
