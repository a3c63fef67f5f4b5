/*
 * Exposes the shared NetworkService through IEntity. Building an entity sets up ContextProvider
 * and then initializes or reinitializes the service. A companion extension returns the existing
 * instance or creates one without reinitializing.
 */
package io.vallelin.locs.finder.network

import android.content.Context
import io.vallelin.locs.R
import io.vallelin.locs.contextprovider.ContextProvider
import io.vallelin.locs.finder.IEntity
import io.vallelin.locs.utils.MainConfigUtil
import io.vallelin.networkmodule.network.NetworkService
import io.vallelin.networkmodule.network.NetworkSettings

class NetworkEntity(context: Context) : IEntity {

    override fun get(): NetworkService = NetworkService.get()

    companion object {

        // Synchronized so the isInitialized check and the following call act as one step. The
        // settings come from MainConfigUtil and the debug flag from the network debug resource.
        @Synchronized
        fun ensureNetworkServiceInitialization(
                context: Context,
                networkSettings: NetworkSettings = MainConfigUtil.provideNetworkSettings(context),
                debug: Boolean = context.resources.getBoolean(R.bool.xm_network_debug)
        ) {

            // An already initialized service is updated in place through reinitialize with both
            // settings and debug flag.
            if (NetworkService.isInitialized()) {
                NetworkService
                        .get()
                        .reinitialize(networkSettings, debug)

            } else {
                NetworkService
                        .initializeIfNeeded(networkSettings, debug)
            }
        }
    }

    /**
     * ContextProvider is initialized before the service call.
     */
    init {
        ContextProvider.initIfNeeded(context)
        ensureNetworkServiceInitialization(context)
    }

}

/**
 * Returns INSTANCE when it is set. Otherwise it calls getOrInitialize with configured settings and
 * the network debug flag. Unlike ensureNetworkServiceInitialization, it never reinitializes an
 * existing instance.
 */
fun NetworkService.Companion.getExistingOrInitialize(context: Context): NetworkService {
    return INSTANCE ?: getOrInitialize(
            settings = MainConfigUtil.provideNetworkSettings(context),
            debug = context.resources.getBoolean(R.bool.xm_network_debug)
    )
}
