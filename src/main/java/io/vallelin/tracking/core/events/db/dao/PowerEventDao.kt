/*
 * Room queries over power_events: battery-percent statistics over time windows, paging and id
 * lookups, and per-day aggregates of charge, drain, voltage, temperature and screen state. Per-day
 * aggregation in aggregateGroupedByYearMonthDayWithIds runs in two steps. One query collects the
 * ids of each day, then a second aggregates exactly those ids, and the collected ids are written
 * back onto each result. Drain figures divide the percent range by the createdAt range and
 * multiply by 1000, which gives percent per second when createdAt is in milliseconds.
 */
package io.vallelin.tracking.core.events.db.dao

import androidx.room.Dao
import androidx.room.Query
import io.vallelin.tracking.core.events.db.entity.PowerEventEntity
import io.vallelin.tracking.core.events.db.entity.aggregation.AggregatedEntityEvent
import io.vallelin.tracking.core.events.db.entity.aggregation.IdAggregationEntity
import io.vallelin.tracking.core.events.db.entity.aggregation.PowerEventRateOfChangeEntity
import io.vallelin.tracking.core.events.models.contracts.IdContract

@Dao
abstract class PowerEventDao : BaseDao<PowerEventEntity>() {

    override fun loadEventsWithLimit(limit: Long): List<IdContract> {
        return load(limit)
    }

    /**
     * Calculate the general question "drain of the battery over time?"
     */
    @Query(
        "SELECT CAST(MAX(percent) - MIN(percent) AS REAL) / (MAX(createdAt) - MIN(createdAt))* 1000 AS batteryDrainPerSecond" +
                " from power_events WHERE createdAt >= :startTime ORDER BY createdAt DESC"
    )
    /**
     * MAX minus MIN of percent is never negative, whichever way the battery moved. Example:
     * percents 80 and 70 at createdAt 0 and 600000 give 10 / 600000 * 1000 ≈ 0.0167. With a single
     * row the denominator is zero, SQLite returns NULL for division by zero, and the result is
     * null. The ORDER BY has no effect on the single aggregate row.
     */
    abstract fun queryDrainOverTime(startTime: Long): Double?


    /**
     * Calculate the question to validate "with the current drain rate how many more
     * hours can I expect?"
     */
    @Query(
        "SELECT percent, ((percent * 1000 * (SELECT MIN(MILLISCALC(createdAt, (SELECT CURRENT_TIMESTAMP), 1)) FROM power_events)) / (SELECT CAST(MAX(percent) - MIN(percent) AS REAL) / (MAX(createdAt) - MIN(createdAt)) FROM power_events WHERE createdAt >= :startTime))" +
                " as remainingBatterySeconds from power_events WHERE id IN " +
                "(SELECT DISTINCT id WHERE createdAt >= :startTime)" +
                " GROUP BY percent Order by createdAt DESC"
    )
    /**
     * Returns one row per distinct percent among rows at or after startTime. The estimate for each
     * divides a product of percent, 1000 and a MILLISCALC-derived minimum by the same drain rate
     * that queryDrainOverTime computes, so a null rate makes the estimate null. The createdAt used
     * for ordering each percent group comes from an arbitrary row of that group.
     */
    abstract fun queryRateOfChange(startTime: Long): List<PowerEventRateOfChangeEntity>



    /**
     * yearMonthDay is compared as text, and the bound day is included in the delete.
     */
    @Query("DELETE FROM power_events WHERE yearMonthDay <= :yearMonthDay")
    abstract override fun deleteEventsOlderThan(yearMonthDay: String): Int

    @Query("SELECT * FROM power_events LIMIT :limit")
    abstract fun load(limit: Long): List<PowerEventEntity>

    @Query("SELECT * FROM power_events WHERE id =:id")
    abstract override fun getById(id: Long): PowerEventEntity?

    @Query("SELECT * FROM power_events WHERE id IN (:ids)")
    abstract override fun getByIds(ids: List<Long>): List<PowerEventEntity>

    @Query("DELETE FROM power_events WHERE 1 ")
    abstract fun deleteAll()

    @Query("SELECT COUNT(id) FROM power_events")
    abstract fun count(): Int

    @Query("SELECT * FROM power_events ORDER BY createdAt DESC LIMIT 1")
    abstract fun loadMostRecentInsert(): PowerEventEntity?

    @Query("SELECT AVG(percent) FROM power_events WHERE createdAt BETWEEN :startTime AND :endTime")
    abstract fun getAverageBatteryPercentage(startTime: Long, endTime: Long): Float?

    @Query("SELECT percent FROM power_events WHERE createdAt BETWEEN :startTime AND :endTime")
    abstract fun getAllBatteryPercentages(startTime: Long, endTime: Long): List<Int>

    /**
     * BETWEEN includes both endpoints; with no ORDER BY, the database chooses which rows fill the
     * limit.
     */
    @Query("SELECT * FROM power_events WHERE createdAt BETWEEN :startTime AND :endTime LIMIT :limit")
    abstract fun loadCreatedAtBetween(
        startTime: Long,
        endTime: Long,
        limit: Long
    ): List<PowerEventEntity>

    /**
     * The query filters on no name, so each group joins the ids of every power_events row recorded
     * that day.
     */
    @Query("SELECT id, GROUP_CONCAT(id), yearMonthDay FROM power_events GROUP BY yearMonthDay")
    abstract fun aggregateIdsGroupedByYearMonthDay(eventName: String): List<IdAggregationEntity>

    @Query(
        "SELECT 1 as id, " +
                "    MODECASE(status) as name, " +
                "    SUM(CAST (timeTillCharged AS REAL)) as summedChargeSeconds, " +
                "    AVG(CAST (timeTillCharged AS REAL)) as averageChargeMillis, " +
                "    SUM(CAST (timeTillFullDrain AS REAL)) as summedDrainSeconds, " +
                "    AVG(CAST (timeTillFullDrain AS REAL)) as averageDrainSeconds, " +
                "    SUM(ROUNDTODECIMAL(plugged) * leadsToTimeToFullCharge) as summedTimingChargeMillis, " +
                "    ROUNDTODECIMAL(SUM(ROUNDTODECIMAL(plugged) * leadsToTimeToFullCharge) / timeTillCharged) as summedAverageChargeMillis, " +
                "    ROUNDTODECIMAL(AVG(ROUNDTODECIMAL(plugged) * percent)) as averageChargePercentage, " +
                "    CAST(MAX(percent) - MIN(percent) AS REAL) / (MAX(createdAt) - MIN(createdAt))* 1000 AS averageBatteryDrainPerSecond, " +
                "    AVG(percent) as averageBatteryPercentage, " +
                "    AVG(voltage) as averageVoltageInMillis, " +
                "    AVG(technology) as averageTechnology, " +
                "    AVG(temperature) as averageTemperature, " +
                "    AVG(screenOn) as averageScreenOn, " +
                "    SUM(leadsToTimeToFullCharge) as summedLeadsToTimeToFullCharge, " +
                "    SUM(1 - plugged) as summedUnPlugged, " +
                "    SUM(1 - screenOn) as summedScreenOff, " +
                "    GROUP_CONCAT(id) as ids, " +
                "    yearMonthDay " +
                "FROM power_events " +
                "WHERE id IN (:ids) " +
                "GROUP BY yearMonthDay"
    )
    /**
     * Aggregates only the given ids, grouped by day, with id fixed to 1. plugged and screenOn are
     * used as numbers: SUM(1 - plugged) counts unplugged rows when plugged holds 0 or 1, and
     * AVG(screenOn) is then the share of rows with the screen on.
     */
    abstract fun aggregateEventsGroupedByYearMonthDay(ids: List<Long>): List<AggregatedEntityEvent>

    /**
     * Runs one aggregate query per day group from aggregateIdsGroupedByYearMonthDay, and replaces
     * the ids on each result with that group's id list. Since a group's ids all share one day,
     * each group normally yields one result; no groups gives an empty list.
     */
    fun aggregateGroupedByYearMonthDayWithIds(eventName: String): List<AggregatedEntityEvent> {
        val result = mutableListOf<AggregatedEntityEvent>()

        aggregateIdsGroupedByYearMonthDay(eventName).forEach { entity ->
            aggregateEventsGroupedByYearMonthDay(entity.ids).forEach { event ->
                event.ids = entity.ids
                result.add(event)
            }
        }

        return result
    }

}
