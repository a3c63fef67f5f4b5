/*
 * Reports whether the main config loaded through the context has its android isNotLocal flag set.
 */
package io.vallelin.locs.initialize

import android.content.Context
import io.vallelin.locs.utils.MainConfigUtil

internal class ConfigIsNotLocal(
    private val context: Context
) : () -> Boolean {

    override fun invoke(): Boolean {
        return MainConfigUtil.provideMainConfig(context).android.isNotLocal
    }

}
