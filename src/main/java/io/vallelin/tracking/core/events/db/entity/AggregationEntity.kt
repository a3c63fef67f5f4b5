package io.vallelin.tracking.core.events.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import io.vallelin.tracking.core.events.models.contracts.IdContract
import io.vallelin.tracking.core.events.models.types.Event
import io.vallelin.utils.core.time.DateUtils

/** A day's aggregation, kept until it is sent. */
@Entity(tableName = "aggregations")
data class AggregationEntity(
    var sent: Boolean = false,
    var createdAt: Long = System.currentTimeMillis(),
    var yearMonthDay: String = DateUtils.formatYearMonthDay(createdAt),
    @PrimaryKey(autoGenerate = true) override var id: Long = 0
) : IdContract, Event.DbEntity
