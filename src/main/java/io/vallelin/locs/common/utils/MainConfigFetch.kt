/*
 * Object wrapper over MainConfigUtil, which parses the stored settings again on every call.
 */
package io.vallelin.locs.common.utils

import android.content.Context
import io.vallelin.locs.utils.MainConfigUtil

object MainConfigFetch {
    fun getConfig(context: Context) = MainConfigUtil.provideMainConfig(context)
}
