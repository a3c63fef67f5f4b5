@file:JvmName("NetworkEntityKt")

package io.vallelin.locs.finder.network

import android.content.Context
import io.vallelin.locs.R
import io.vallelin.locs.utils.MainConfigUtil
import io.vallelin.networkmodule.network.NetworkService

fun NetworkService.Companion.getExistingOrInitialize(context: Context): NetworkService {
    // Returns INSTANCE when it is non-null; only otherwise builds settings and the debug flag from
    // resources.
    return INSTANCE ?: getOrInitialize(
            settings = MainConfigUtil.provideNetworkSettings(context),
            debug = context.resources.getBoolean(R.bool.xm_network_debug)
    )
}
