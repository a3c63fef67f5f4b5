/*
 * Declares the signal_events row: a signal event type, an optional signal type, and the creation
 * time, day and id the other event tables also carry.
 */
package io.vallelin.tracking.core.events.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import io.vallelin.tracking.core.events.models.contracts.IdContract
import io.vallelin.tracking.core.events.models.types.Event
import io.vallelin.tracking.core.events.models.types.SignalEventType
import io.vallelin.tracking.core.events.models.types.SignalType
import io.vallelin.utils.core.time.DateUtils

/**
 * yearMonthDay defaults from whatever createdAt was passed, and id 0 lets Room assign one.
 */
@Entity(tableName = "signal_events")
data class SignalEventEntity(
    var signalEventType: SignalEventType = SignalEventType.UNKNOWN,
    var signalType: SignalType? = null,
    var createdAt: Long = System.currentTimeMillis(),
    var yearMonthDay: String = DateUtils.formatYearMonthDay(createdAt),
    @PrimaryKey(autoGenerate = true) override var id: Long = 0
) : IdContract, Event.DbEntity
