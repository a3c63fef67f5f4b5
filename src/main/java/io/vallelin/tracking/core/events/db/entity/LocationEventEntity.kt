package io.vallelin.tracking.core.events.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import io.vallelin.tracking.core.events.models.contracts.IdContract
import io.vallelin.tracking.core.events.models.types.Event
import io.vallelin.utils.core.time.DateUtils

/** A location the tracker received; -1 marks an unknown speed, latitude or longitude. */
@Entity(tableName = "location_events")
data class LocationEventEntity(
    var locTime: Long = 0,
    var latitude: Double = -1.0,
    var longitude: Double = -1.0,
    var speed: Float = -1f,
    var accuracy: Float = -1f,
    var confidence: Int = -1,
    var provider: String? = null,
    var passive: Boolean = true,
    var createdAt: Long = System.currentTimeMillis(),
    var yearMonthDay: String = DateUtils.formatYearMonthDay(createdAt),
    @PrimaryKey(autoGenerate = true) override var id: Long = 0
) : IdContract, Event.DbEntity
