/*
 * Room queries over simple_events, with the tag column matched against event names: counts, loads
 * and deletes by tag, day, id or createdAt, summed durations, and per-tag aggregates. A row's
 * duration is finishedAt minus createdAt, cast to REAL before summing or averaging. Per-day
 * aggregation in aggregateGroupedByYearMonthDayWithIds gathers each day's ids for a tag, then
 * aggregates just those rows. Pruning has two overloads, one by yearMonthDay string and one by
 * createdAt timestamp.
 */
package io.vallelin.tracking.core.events.db.dao

import androidx.room.Dao
import androidx.room.Query
import io.vallelin.tracking.core.events.db.entity.SimpleEventEntity
import io.vallelin.tracking.core.events.db.entity.aggregation.AggregatedEntityEvent
import io.vallelin.tracking.core.events.db.entity.aggregation.IdAggregationEntity
import io.vallelin.tracking.core.events.models.contracts.IdContract

@Dao
abstract class SimpleEventDao : BaseDao<SimpleEventEntity>() {

    override fun loadEventsWithLimit(limit: Long): List<IdContract> {
        return loadEvents(limit = limit)
    }

    /**
     * Declared open, so it can be overridden. For each day group of the tag, it aggregates that
     * group's ids and overwrites the ids on every returned event with the group's list, giving one
     * result per day that has rows.
     */
    open fun aggregateGroupedByYearMonthDayWithIds(eventName: String): List<AggregatedEntityEvent> {
        val result = mutableListOf<AggregatedEntityEvent>()

        aggregateIdsGroupedByYearMonthDay(eventName).forEach { entity ->
            aggregateEventsGroupedByYearMonthDay(entity.ids).forEach { event ->
                event.ids = entity.ids
                result.add(event)
            }
        }

        return result
    }

    @Query(
        "SELECT 1 as id," +
                "    MIN(tag) as name," +
                "    SUM(CAST((finishedAt - createdAt) AS REAL)) as durationMillis," +
                "    SUM(CAST ((finishedAt - createdAt) AS REAL)) as totalDurationMillis," +
                "    AVG(CAST ((finishedAt - createdAt) AS REAL)) as averageDurationMillis," +
                "    GROUP_CONCAT(id) as ids," +
                "    yearMonthDay " +
                "FROM simple_events " +
                "WHERE yearMonthDay = :yearMonthDay AND tag = :eventName " +
                "GROUP BY tag"
    )
    /**
     * Both duration columns use the same SUM, so durationMillis and totalDurationMillis are always
     * equal. Example: events lasting 1000 and 3000 ms give 4000.0 in each, and an average of
     * 2000.0. Filtering on one tag and grouping by tag gives at most one row.
     */
    abstract fun aggregateEventsForNameInDayGroupedByYearMonthDay(
        eventName: String,
        yearMonthDay: String
    ): List<AggregatedEntityEvent>


    @Query(
        "SELECT 1 as id," +
                "    MIN(tag) as name," +
                "    SUM(CAST((finishedAt - createdAt) AS REAL)) as durationMillis," +
                "    SUM(CAST ((finishedAt - createdAt) AS REAL)) as totalDurationMillis," +
                "    AVG(CAST ((finishedAt - createdAt) AS REAL)) as averageDurationMillis," +
                "    GROUP_CONCAT(id) as ids," +
                "    yearMonthDay " +
                "FROM simple_events " +
                "WHERE tag = :eventName " +
                "GROUP BY tag"
    )
    /**
     * Groups by tag alone, so every day of the tag folds into one row, and yearMonthDay comes from
     * an arbitrary row of the group.
     */
    abstract fun aggregateEventsForNameGroupedByYearMonthDay(
        eventName: String
    ): List<AggregatedEntityEvent>


    @Query(
        "SELECT 1 as id," +
                "    MIN(tag) as name," +
                "    SUM(CAST((finishedAt - createdAt) AS REAL)) as durationMillis," +
                "    SUM(CAST ((finishedAt - createdAt) AS REAL)) as totalDurationMillis," +
                "    AVG(CAST ((finishedAt - createdAt) AS REAL)) as averageDurationMillis," +
                "    GROUP_CONCAT(id) as ids," +
                "    yearMonthDay " +
                "FROM simple_events " +
                "WHERE id IN (:ids)"
    )
    /**
     * With no GROUP BY, the aggregate always returns exactly one row. When no ids match, the sums,
     * name and yearMonthDay in that row are null.
     */
    abstract fun aggregateEventsGroupedByYearMonthDay(
        ids: List<Long>
    ): List<AggregatedEntityEvent>


    @Query(
        "SELECT id, GROUP_CONCAT(id), yearMonthDay FROM simple_events WHERE tag =:eventName GROUP BY yearMonthDay"
    )
    /**
     * Groups by day, so each returned entity holds one day's ids for the tag.
     */
    abstract fun aggregateIdsGroupedByYearMonthDay(
        eventName: String
    ): List<IdAggregationEntity>

    /**
     * Filters to one tag and one day and then groups by tag, so there is at most one row, and the
     * result is null when the tag has no rows that day.
     */
    @Query("SELECT id, GROUP_CONCAT(id), yearMonthDay FROM simple_events WHERE tag = :eventName AND yearMonthDay = :yearMonthDay GROUP BY tag")
    abstract fun aggregateIdsInDayGroupedByYearMonthDay(
        eventName: String,
        yearMonthDay: String
    ): IdAggregationEntity?

    @Query("DELETE FROM simple_events WHERE yearMonthDay <= :yearMonthDay")
    abstract override fun deleteEventsOlderThan(yearMonthDay: String): Int

    /**
     * Only rows where neither finishedAt nor exited is -1 are counted. The result is null when no
     * row qualifies, because SUM over no rows is NULL.
     */
    @Query("SELECT SUM(CAST((finishedAt - createdAt) AS REAL)) FROM simple_events where yearMonthDay = :yearMonthDay AND finishedAt != -1 AND exited != -1")
    abstract fun durationMillisForDay(yearMonthDay: String): Long?

    @Query("SELECT SUM(CAST((finishedAt - createdAt) AS REAL)) FROM simple_events where tag = :tag AND yearMonthDay = :yearMonthDay AND finishedAt != -1 AND exited != -1")
    abstract fun durationMillisForTagAndDay(tag: String, yearMonthDay: String): Long?

    @Query("DELETE FROM simple_events WHERE createdAt <= :timestamp")
    abstract fun deleteEventsOlderThan(timestamp: Long): Int

    /**
     * Uses the same createdAt <= timestamp test as the timestamp-based delete, so it counts
     * exactly the rows that delete would remove.
     */
    @Query("SELECT COUNT(id) FROM simple_events WHERE createdAt <= :timestamp")
    abstract fun countEventsOlderThan(timestamp: Long): Int

    /**
     * An empty list gives an empty IN list, so nothing is removed.
     */
    @Query("DELETE FROM simple_events WHERE id IN (:ids)")
    abstract fun deleteEvents(ids: List<Long>)

    @Query("SELECT * FROM simple_events LIMIT :limit")
    abstract fun loadEvents(limit: Long): List<SimpleEventEntity>

    /**
     * This overload of loadEvents returns the same rows as getByIds.
     */
    @Query("SELECT * FROM simple_events WHERE id IN (:ids)")
    abstract fun loadEvents(ids: List<Long>): List<SimpleEventEntity>

    /**
     * Uses the same createdAt bound as the timestamp delete, capped by limit, with no ordering.
     */
    @Query("SELECT * FROM simple_events WHERE createdAt <= :timestamp LIMIT :limit")
    abstract fun loadEventsOlderThan(timestamp: Long, limit: Long): List<SimpleEventEntity>

    @Query("SELECT * FROM simple_events WHERE id =:id")
    abstract override fun getById(id: Long): SimpleEventEntity?

    @Query("SELECT * FROM simple_events WHERE id IN (:ids)")
    abstract override fun getByIds(ids: List<Long>): List<SimpleEventEntity>

    @Query("SELECT * FROM simple_events WHERE tag =:tag LIMIT :limit")
    abstract fun loadEventsForTag(tag: String, limit: Long): List<SimpleEventEntity>

    @Query("SELECT * FROM simple_events WHERE tag IN (:names) LIMIT :limit")
    abstract fun loadEventNames(names: List<String>, limit: Long): List<SimpleEventEntity>

    @Query("SELECT COUNT(id) FROM simple_events WHERE tag =:tag")
    abstract fun countEventsForTag(tag: String): Int

    /**
     * Picks the tag's newest row by createdAt; null when the tag has no rows.
     */
    @Query("SELECT * FROM simple_events WHERE tag =:tag ORDER BY createdAt DESC LIMIT 1")
    abstract fun loadMostRecentEvent(tag: String): SimpleEventEntity?

    @Query("SELECT * FROM simple_events WHERE tag =:tag AND createdAt BETWEEN :startTime AND :endTime LIMIT :limit")
    abstract fun loadEventsBetweenTimes(
        tag: String,
        startTime: Long,
        endTime: Long,
        limit: Long
    ): List<SimpleEventEntity>

    @Query("SELECT COUNT(id) FROM simple_events WHERE tag =:tag AND yearMonthDay =:yearMonthDay")
    abstract fun countEventsForTagAndDay(tag: String, yearMonthDay: String): Int

    /**
     * BETWEEN includes both startTime and endTime.
     */
    @Query("SELECT COUNT(id) FROM simple_events WHERE tag =:tag AND createdAt BETWEEN :startTime AND :endTime")
    abstract fun countEventsBetweenTimesForTag(
        tag: String,
        startTime: Long,
        endTime: Long
    ): Int

    @Query("SELECT COUNT(id) FROM simple_events")
    abstract fun countEvents(): Int

    /**
     * WHERE 1 matches every row, so this empties the table.
     */
    @Query("DELETE FROM simple_events WHERE 1")
    abstract fun clearTable()

}
