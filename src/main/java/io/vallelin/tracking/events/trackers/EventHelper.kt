/*
 * Records a simple event: an optional listener configured on EventService sees the entity first,
 * then the entity is inserted or replaced through the simple event DAO.
 */
package io.vallelin.tracking.events.trackers

import io.vallelin.tracking.core.events.db.entity.SimpleEventEntity
import io.vallelin.tracking.core.events.models.types.EventName
import io.vallelin.tracking.events.EventService
import io.vallelin.tracking.persistence.db.TrackingDatabase

object EventHelper {

  fun insert(trackingDatabase: TrackingDatabase, eventName: EventName,
             sourceOfEvent: String, eventEntity: SimpleEventEntity =
                 SimpleEventEntity(eventName = eventName.name, source = sourceOfEvent)) {

    // If the service, its settings or the listener is absent, notification is skipped, but the
    // insert still runs.
    EventService.getOrNull()?.eventServiceSettings?.dbEntityListener
        ?.onDbEntity(eventEntity)

    trackingDatabase.simpleEventDao().insertOrReplace(eventEntity)
  }
}
