package io.vallelin.tracking.core.events.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import io.vallelin.tracking.core.events.models.contracts.IdContract
import io.vallelin.tracking.core.events.models.types.BatteryEventType
import io.vallelin.tracking.core.events.models.types.Event
import io.vallelin.tracking.core.events.models.types.PowerEventType
import io.vallelin.utils.core.time.DateUtils

/** A power and battery snapshot; plugged and screenOn are 0 or 1, times in millis (-1 unknown). */
@Entity(tableName = "power_events")
data class PowerEventEntity(
    @ColumnInfo(name = "percent") var currentBatteryPercentage: Int = -1,
    var powerEventType: PowerEventType = PowerEventType.UNKNOWN,
    @ColumnInfo(name = "status") var batteryEventType: BatteryEventType = BatteryEventType.UNKNOWN,
    var sourceOfEventType: String = "",
    var plugged: Int = if (powerEventType == PowerEventType.CONNECTED) 1 else 0,
    var screenOn: Int = 0,
    var voltage: Int = -1,
    var temperature: Int = -1,
    var technology: String? = null,
    var timeTillCharged: Long = -1,
    var timeTillFullDrain: Long = -1,
    var leadsToTimeToFullCharge: Long = 0,
    var createdAt: Long = System.currentTimeMillis(),
    var yearMonthDay: String = DateUtils.formatYearMonthDay(createdAt),
    @PrimaryKey(autoGenerate = true) override var id: Long = 0
) : IdContract, Event.DbEntity
