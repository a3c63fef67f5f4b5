package io.vallelin.tracking.core.events.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import io.vallelin.tracking.core.events.models.contracts.IdContract
import io.vallelin.tracking.core.events.models.types.Event
import io.vallelin.utils.core.time.DateUtils

/** A trip segment with its emission, distance and speed figures. */
@Entity(tableName = "event_segments")
data class EventSegmentEntity(
    var name: String = "",
    var createdAt: Long = System.currentTimeMillis(),
    var finishedAt: Long = -1,
    var carbonKg: Double? = null,
    var distanceGoogle: Double? = null,
    var distanceHaversine: Double? = null,
    var coPercentage: Double? = null,
    var coConsumptionPercentage: Double? = null,
    var ch4Percentage: Double? = null,
    var ch4ConsumptionPercentage: Double? = null,
    var co2Percentage: Double? = null,
    var co2ConsumptionPercentage: Double? = null,
    @ColumnInfo(name = "n20Percentage") var n2oPercentage: Double? = null,
    var n2oConsumptionPercentage: Double? = null,
    var avgContextualSpeedCalc: Double? = null,
    var avgContextualSpeedDb: Double? = null,
    var contextualDistanceCalc: Double? = null,
    var contextualDistanceCoordinates: Double? = null,
    var coordinates: String? = null,
    var yearMonthDay: String = DateUtils.formatYearMonthDay(createdAt),
    @PrimaryKey(autoGenerate = true) override var id: Long = 0
) : IdContract, Event.DbEntity
