/*
 * Reads the SDK key from manifest meta-data through provideMetaDataValue on every call, with no
 * caching.
 */
package io.vallelin.locs.utils

import android.content.Context

object ApiHelper {

    /** The api key the app declares in its manifest meta-data, or "" when it declares none. */
    fun provideApiKey(context: Context): String = provideMetaDataValue(context, "io.vallelin.ApiKey")
}
