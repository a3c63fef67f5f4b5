/*
 * Exposes the shared MovementService through IEntity. Building an entity either initializes the
 * service with the context and settings or, if it is already running, reinitializes it with newly
 * built settings.
 */
package io.vallelin.locs.finder.movement

import android.content.Context
import io.vallelin.locs.R
import io.vallelin.locs.finder.IEntity
import io.vallelin.locs.utils.MainConfigUtil
import io.vallelin.tracking.movement.lite.MovementService
import io.vallelin.tracking.movement.lite.MovementServiceSettings

class MovementServiceEntity(context: Context) : IEntity {

    override fun get(): MovementService {
        return MovementService.get()
    }

    companion object {

        /**
         * Synchronized so that checking isInitialized and choosing between initialize and
         * reinitialize cannot interleave across threads. Settings default to those from
         * MainConfigUtil.
         */
        @Synchronized
        fun ensureMovementServiceInitialization(
            context: Context,
            movementServiceSettings: MovementServiceSettings
                    = MainConfigUtil.createMovementServiceSettings(context),
            debug: Boolean
                    = context.resources.getBoolean(R.bool.xm_consent_debug)
        ) {
            // Reinitialize takes only the settings; the context goes only to the first initialize
            // call.
            if (MovementService.isInitialized()) {
                MovementService
                        .get()
                        .reinitialize(movementServiceSettings)

            } else {
                MovementService.initialize(
                        context = context,
                        movementServiceSettings = movementServiceSettings
                )
            }
        }
    }

    /**
     * Runs on each construction, so every new entity re-applies the current movement settings.
     */
    init {
        ensureMovementServiceInitialization(context)
    }

}
