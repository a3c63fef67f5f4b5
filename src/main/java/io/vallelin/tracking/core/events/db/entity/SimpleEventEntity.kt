package io.vallelin.tracking.core.events.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import io.vallelin.tracking.core.events.models.contracts.IdContract
import io.vallelin.tracking.core.events.models.types.Event
import io.vallelin.utils.core.time.DateUtils

/** A named event (car mode, foreground, in memory ...); the table SimpleEventDao_Impl reads and writes. */
@Entity(tableName = "simple_event_entity")
data class SimpleEventEntity(
    @ColumnInfo(name = "event_name") var eventName: String = "",
    var source: String? = null,
    @ColumnInfo(name = "created_at") var createdAt: Long = System.currentTimeMillis(),
    @ColumnInfo(name = "duration_millis") var durationMillis: Long = 0,
    @ColumnInfo(name = "year_month_day") var yearMonthDay: String? = DateUtils.formatYearMonthDay(createdAt),
    var total: Int = 1,
    @ColumnInfo(name = "unique_id") var uniqueId: String? = null,
    @PrimaryKey(autoGenerate = true) override var id: Long = 0
) : IdContract, Event.DbEntity
