/*
 * Object accessor for the default "vallelin.prefs" file, opened through provideSharedPrefs.
 */
package io.vallelin.locs.common.storage

import android.content.Context
import io.vallelin.locs.utils.provideSharedPrefs

object SharedPrefsHelper {
    fun provideCustomSharedPrefs(context: Context) = provideSharedPrefs(context)
}
