/*
 * Holds the rows that the DAOs' aggregate queries return; none of these classes is a table.
 * AggregatedEntityEvent serves several queries, and the power query, for instance, fills only
 * battery and charge fields. So every field is nullable, and fields a query does not select stay
 * null.
 */
package io.vallelin.tracking.core.events.db.entity.aggregation

import androidx.room.ColumnInfo

/** Query results of the DAOs' aggregations (no tables). */
class AggregatedEntityEvent {
    var id: Long? = null
    var name: String? = null
    /**
     * Receives the day's ids, which the queries produce as one GROUP_CONCAT string.
     */
    var ids: List<Long>? = null
    var yearMonthDay: String? = null
    var total: Long? = null
    var eventName: String? = null
    var uniqueId: String? = null
    var durationMillis: Double? = null
    var totalDurationMillis: Long? = null
    var averageDurationMillis: Double? = null
    var totalCarbonKg: Double? = null
    var totalDistanceGoogle: Double? = null
    var totalDistanceHaversine: Double? = null
    var averageCoPercentage: Double? = null
    var averageCoConsumptionPercentage: Double? = null
    var averageCh4Percentage: Double? = null
    var averageCh4ConsumptionPercentage: Double? = null
    var averageCo2Percentage: Double? = null
    var averageCo2ConsumptionPercentage: Double? = null
    var averageN2oPercentage: Double? = null
    var averageN2oConsumptionPercentage: Double? = null
    var averageContextualSpeedCalc: Double? = null
    var averageContextualSpeedDb: Double? = null
    var totalContextualDistanceCalc: Double? = null
    var totalContextualDistanceCoordinates: Double? = null
    var coordinates: Long? = null
    var summedChargeSeconds: Double? = null
    var averageChargeMillis: Double? = null
    var summedDrainSeconds: Double? = null
    var averageDrainSeconds: Double? = null
    var summedTimingChargeMillis: Double? = null
    var summedAverageChargeMillis: Double? = null
    var averageChargePercentage: Double? = null
    var averageBatteryDrainPerSecond: Double? = null
    var averageBatteryPercentage: Double? = null
    var averageVoltageInMillis: Double? = null
    var averageTechnology: Double? = null
    var averageTemperature: Double? = null
    var averageScreenOn: Double? = null
    var summedLeadsToTimeToFullCharge: Long? = null
    /**
     * Counts rows with plugged 0, from SUM(1 - plugged); summedScreenOff does the same for
     * screenOn.
     */
    var summedUnPlugged: Long? = null
    var summedScreenOff: Long? = null
}

/**
 * One day's rows: ids lists them all, and id is the single one the query's bare id column picked.
 */
class IdAggregationEntity {
    var id: Long? = null
    var ids: List<Long> = emptyList()
    var yearMonthDay: String? = null
}

data class AggregatedTotal(var total: Int = 0, var averageSpeed: Double? = null, var averageConfidence: Double? = null)

data class LocationEventCounts(
    var firstPassiveLocRequest: Boolean = false,
    var createdAt: Long = 0,
    var uniqueId: String = "",
    var first: Long = 0,
    var last: Long = 0,
    var total: Int = 0,
    var name: String = "",
    var id: Long = 0
)

data class LocationEventRange(
    var first: Long = 0,
    var last: Long = 0,
    @ColumnInfo(name = "passive") var firstPassiveLocRequest: Boolean = false
)

data class LocationEventEntitiesRange(var start: Long = 0, var end: Long = 0)

data class LocationEventRateOfChangeEntity(
    var id: Long? = null,
    var speed: Double? = null,
    var secondSpeed: Double? = null,
    var secondDerivative: Double? = null
)

/**
 * remainingBatterySeconds is null where queryRateOfChange's drain rate is NULL, such as in a
 * window with a single timestamp.
 */
data class PowerEventRateOfChangeEntity(var percent: Int = 0, var remainingBatterySeconds: Double? = null)
