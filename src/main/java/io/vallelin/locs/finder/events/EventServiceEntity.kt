/*
 * Exposes the shared EventService through IEntity. Building an entity initializes the service with
 * the context and settings the first time, then reinitializes it with fresh settings on later
 * calls.
 */
package io.vallelin.locs.finder.events

import android.content.Context
import io.vallelin.locs.R
import io.vallelin.locs.finder.IEntity
import io.vallelin.locs.utils.MainConfigUtil
import io.vallelin.tracking.events.EventService
import io.vallelin.tracking.events.EventServiceSettings

class EventServiceEntity(context: Context) : IEntity {

    override fun get(): EventService = EventService.get()

    companion object {

        // Synchronized so the isInitialized check and the matching initialize or reinitialize call
        // act as one step across threads.
        @Synchronized
        fun ensureEventServiceInitialization(
            context: Context,
            eventServiceSettings: EventServiceSettings
                    = MainConfigUtil.createEventServiceSettings(context),
            debug: Boolean
                    = context.resources.getBoolean(R.bool.xm_consent_debug)
        ) {
            // Reinitialize gets only the settings; the context is passed only on first
            // initialization.
            if (EventService.isInitialized()) {
                EventService
                        .get()
                        .reinitialize(eventServiceSettings)

            } else {
                EventService.initialize(
                        context = context,
                        config = eventServiceSettings
                )
            }
        }
    }

    /**
     * Runs on each construction, so every new entity re-applies settings from MainConfigUtil.
     */
    init {
        ensureEventServiceInitialization(context)
    }

}
