/*
 * Wraps the shared ConsentNetworkService behind IEntity. Building an entity initializes the
 * service the first time and reinitializes it afterwards. get() then returns the process-wide
 * service.
 */
package io.vallelin.locs.finder.consent

import android.content.Context
import io.vallelin.consent.network.ConsentNetworkService
import io.vallelin.consent.network.ConsentNetworkSettings
import io.vallelin.locs.R
import io.vallelin.locs.finder.IEntity
import io.vallelin.locs.utils.MainConfigUtil

class ConsentNetworkEntity(context: Context) : IEntity {

    override fun get(): ConsentNetworkService = ConsentNetworkService.get()

    companion object {

        // Synchronized on the companion so two threads cannot both see the service as
        // uninitialized and both call initialize. The defaults take settings from MainConfigUtil
        // and the debug flag from resources.
        @Synchronized
        fun ensureConsentServiceInitialization(
            context: Context,
            networkSettings: ConsentNetworkSettings
                    = MainConfigUtil.createConsentNetworkSettings(context),
            debug: Boolean
                    = context.resources.getBoolean(R.bool.xm_consent_debug)
        ) {

            // An already initialized service is given the new settings and flag through
            // reinitialize instead of initialize.
            if (ConsentNetworkService.isInitialized()) {
                ConsentNetworkService
                        .get()
                        .reinitialize(networkSettings, debug)

            } else {
                ConsentNetworkService
                        .initialize(networkSettings, debug)
            }
        }
    }

    /**
     * Runs on each construction, so every new entity re-applies the current configuration.
     */
    init {
        ensureConsentServiceInitialization(context)
    }

}
