/*
 * Room queries over event_segments: paging, id lookups, counting, day pruning and per-day
 * grouping. There are two kinds of grouping. One returns only the concatenated ids per day for a
 * name. The other computes per-name, per-day totals and averages of duration, carbon, distance and
 * gas percentages for a chosen set of days. A segment's duration is finishedAt minus createdAt,
 * cast to REAL before summing, so a segment created at 1000 and finished at 4000 adds 3000.0.
 */
package io.vallelin.tracking.core.events.db.dao

import androidx.room.Dao
import androidx.room.Query
import io.vallelin.tracking.core.events.db.entity.EventSegmentEntity
import io.vallelin.tracking.core.events.db.entity.aggregation.AggregatedEntityEvent
import io.vallelin.tracking.core.events.db.entity.aggregation.IdAggregationEntity
import io.vallelin.tracking.core.events.models.contracts.IdContract

@Dao
abstract class EventSegmentDao : BaseDao<EventSegmentEntity>() {

    override fun loadEventsWithLimit(limit: Long): List<IdContract> = loadEventSegments(limit)

    @Query("DELETE FROM event_segments WHERE yearMonthDay <= :yearMonthDay")
    abstract override fun deleteEventsOlderThan(yearMonthDay: String): Int

    @Query("SELECT * FROM event_segments WHERE id =:id")
    abstract override fun getById(id: Long): EventSegmentEntity?

    @Query("SELECT * FROM event_segments WHERE id IN (:ids)")
    abstract override fun getByIds(ids: List<Long>): List<EventSegmentEntity>

    @Query("SELECT COUNT(id) FROM event_segments")
    abstract fun count(): Int

    @Query("SELECT * FROM event_segments limit :limit")
    abstract fun loadEventSegments(limit: Long): List<EventSegmentEntity>

    /**
     * GROUP_CONCAT joins the matching ids of each day into one comma-separated string. The bare id
     * column takes its value from an arbitrary row of the group, as SQLite does for non-aggregated
     * columns.
     */
    @Query("SELECT id, GROUP_CONCAT(id), yearMonthDay FROM event_segments WHERE name = :eventName GROUP BY yearMonthDay")
    abstract fun aggregateIdsGroupedByYearMonthDay(eventName: String): List<IdAggregationEntity>

    /**
     * This is the same grouping restricted to a single day, so at most one group comes back. Room
     * yields null when the name has no rows that day.
     */
    @Query("SELECT id, GROUP_CONCAT(id), yearMonthDay FROM event_segments WHERE name = :eventName AND yearMonthDay = :yearMonthDay GROUP BY yearMonthDay")
    abstract fun aggregateIdsInDayGroupedByYearMonthDay(
        eventName: String,
        yearMonthDay: String
    ): IdAggregationEntity?

    @Query(
        "SELECT 1 as id," +
                "    MODECASE(name) as name," +
                "    SUM(CAST ((finishedAt - createdAt) AS REAL)) as durationMillis," +
                "    CAST(SUM(carbonKg) AS REAL) as totalCarbonKg," +
                "    CAST(SUM(distanceGoogle) AS REAL) as totalDistanceGoogle," +
                "    CAST(SUM(distanceHaversine) AS REAL) as totalDistanceHaversine," +
                "    AVG(coPercentage) as averageCoPercentage," +
                "    AVG(coConsumptionPercentage) as averageCoConsumptionPercentage," +
                "    AVG(ch4Percentage) as averageCh4Percentage," +
                "    AVG(ch4ConsumptionPercentage) as averageCh4ConsumptionPercentage," +
                "    AVG(co2Percentage) as averageCo2Percentage," +
                "    AVG(co2ConsumptionPercentage) as averageCo2ConsumptionPercentage," +
                "    AVG(n20Percentage) as averageN2oPercentage," +
                "    AVG(n2oConsumptionPercentage) as averageN2oConsumptionPercentage," +
                "    AVG(avgContextualSpeedCalc) as averageContextualSpeedCalc," +
                "    AVG(avgContextualSpeedDb) as averageContextualSpeedDb," +
                "    SUM(contextualDistanceCalc) as totalContextualDistanceCalc," +
                "    SUM(contextualDistanceCoordinates) as totalContextualDistanceCoordinates," +
                "    COUNT(coordinates) as coordinates," +
                "    GROUP_CONCAT(id) as ids," +
                "    yearMonthDay " +
                "FROM event_segments " +
                "WHERE yearMonthDay IN (:yearMonthDays) " +
                "GROUP BY name, yearMonthDay"
    )
    /**
     * Rows are grouped by both name and day, so a day with three segment names gives three rows,
     * each with id fixed to 1. COUNT(coordinates) counts only rows whose coordinates is not null.
     * Days in the list that have no rows produce no output row.
     */
    abstract fun aggregateEventSegmentsGroupedByYearMonthDay(
        yearMonthDays: List<String>
    ): List<AggregatedEntityEvent>

    /**
     * Picks the newest row by createdAt; ties resolve arbitrarily, and an empty table yields null.
     */
    @Query("SELECT * FROM event_segments ORDER BY createdAt DESC LIMIT 1")
    abstract fun loadLatestEventSegment(): EventSegmentEntity?
}
