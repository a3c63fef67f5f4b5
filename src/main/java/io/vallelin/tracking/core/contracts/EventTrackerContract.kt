/*
 * Contract for trackers that save events: by default the event source is the tracker type's name,
 * and interceptEvent hands the entity back unchanged.
 */
package io.vallelin.tracking.core.contracts

import androidx.annotation.Keep
import io.vallelin.tracking.core.events.db.TrackingDatabaseContract

@Keep
interface EventTrackerContract<ENTITY> : TrackerContract {


    fun provideSourceOfEvent(): String {
        return trackerType.name
    }

    suspend fun interceptEvent(entity: ENTITY): ENTITY {
        return entity
    }

    val trackingDatabase: TrackingDatabaseContract

    suspend fun saveEvent(entity: ENTITY)

}
