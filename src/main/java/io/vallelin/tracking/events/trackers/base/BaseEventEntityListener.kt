/*
 * An event listener for SimpleEventEntity. Saving passes each entity through interceptEvent, which
 * returns it unchanged unless overridden, then inserts or replaces it via the simple event DAO.
 */
package io.vallelin.tracking.events.trackers.base

import io.vallelin.tracking.core.events.db.entity.SimpleEventEntity
import io.vallelin.tracking.persistence.db.TrackingDatabase
import io.vallelin.utils.core.coroutines.base.ChannelElement
import kotlinx.coroutines.channels.Channel

abstract class BaseEventEntityListener constructor(
  override val channel: Channel<ChannelElement<*>> = Channel(Channel.BUFFERED),
  override val trackingDatabase: TrackingDatabase
) : BaseEventListener<SimpleEventEntity>(trackingDatabase) {

  override suspend fun interceptEvent(entity: SimpleEventEntity):
      SimpleEventEntity = entity

  override suspend fun saveEvent(entity: SimpleEventEntity) {
    trackingDatabase.simpleEventDao().insertOrReplace(interceptEvent(entity))
  }
}
