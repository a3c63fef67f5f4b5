/*
 * An interval tracker for SimpleEventEntity. Saving passes each entity through interceptEvent,
 * which returns it unchanged by default, then inserts or replaces it via the simple event DAO.
 */
package io.vallelin.tracking.events.trackers.base

import io.vallelin.tracking.core.events.db.entity.SimpleEventEntity
import io.vallelin.tracking.persistence.db.TrackingDatabase

abstract class BaseEventEntityIntervalTracker constructor(
    interval: Long,
    trackingDatabase: TrackingDatabase
) : BaseEventIntervalTracker<SimpleEventEntity>(interval, trackingDatabase) {

  override suspend fun interceptEvent(entity: SimpleEventEntity): SimpleEventEntity = entity

  override suspend fun saveEvent(entity: SimpleEventEntity) {
    trackingDatabase.simpleEventDao().insertOrReplace(interceptEvent(entity))
  }
}
