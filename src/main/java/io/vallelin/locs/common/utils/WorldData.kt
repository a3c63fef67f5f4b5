/*
 * Holds country records that Gson fills from JSON keys, and looks up a country's two-letter code
 * by its name, returned in uppercase.
 */
package io.vallelin.locs.common.utils

import com.google.gson.annotations.SerializedName

data class WorldData(val countryDataList: List<CountryData> = emptyList()) {

    fun getTwoLetterCountryCodeIfMatches(countryName: String): String? {
        // Only the first record whose name equals the argument exactly is used; the result is null
        // when none matches or that record's code is null.
        return countryDataList.firstOrNull { it.name == countryName }?.
                twoLetterCountryCode?.uppercase()
    }

    data class CountryData(

            @SerializedName("alpha-2")
            val twoLetterCountryCode: String? = "",

            @SerializedName("country-code")
            val countryCodeInteger: String? = "",

            @SerializedName("name")
            val name: String? = ""
    )
}
