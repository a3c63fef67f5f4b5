/*
 * Room queries and in-memory calculations over location_events: speed averages, accelerations, the
 * spacing between location timestamps, and id ranges and counts split by the passive flag. Several
 * queries use the window function LAG over id order to pair each row with the one before it, so
 * pairing follows id order, not locTime order. getLocationEventsAtHz and getLocationEventCounts
 * first fetch ranges with one query, then load or count rows per range with another. Rows whose
 * speed is -1 are left out of the speed-based results.
 */
package io.vallelin.tracking.core.events.db.dao

import androidx.room.Dao
import androidx.room.Query
import io.vallelin.tracking.core.events.db.entity.LocationEventEntity
import io.vallelin.tracking.core.events.db.entity.aggregation.AggregatedTotal
import io.vallelin.tracking.core.events.db.entity.aggregation.LocationEventCounts
import io.vallelin.tracking.core.events.db.entity.aggregation.LocationEventEntitiesRange
import io.vallelin.tracking.core.events.db.entity.aggregation.LocationEventRange
import io.vallelin.tracking.core.events.db.entity.aggregation.LocationEventRateOfChangeEntity
import io.vallelin.tracking.core.events.models.contracts.IdContract
import io.vallelin.tracking.core.events.models.types.AggregationName
import io.vallelin.utils.core.logging.javaLog

@Dao
abstract class LocationEventDao : BaseDao<LocationEventEntity>() {

    override fun loadEventsWithLimit(limit: Long): List<IdContract> {
        return load(limit)
    }

    /**
     * Loads at most 100 rows in the window, with no ORDER BY. It sorts them newest first, drops
     * those with speed -1, and divides each speed difference by the locTime gap in seconds.
     * Because the list is newest first, next is the older event. Example: speeds 10 and then 6 at
     * locTimes 5000 and 3000 give (6 - 10) / (-2000 / 1000.0) = 2.0. The last element yields
     * nothing, so n events give n - 1 values. Two events with the same locTime give Infinity or
     * NaN rather than an exception, so they are kept.
     */
    fun getAccelerationsManually(startTime: Long, endTime: Long): List<Double> {
        val events = loadLocTimeBetween(startTime, endTime, 100)
            .sortedByDescending { it.locTime }
            .filterNot { it.speed == -1.0f }
        // speed change per second between each event and the one following it
        return events.mapIndexedNotNull { index, entity ->
            val result = runCatching {
                if (index < events.lastIndex) {
                    val next = events[index + 1]
                    (next.speed - entity.speed) / ((next.locTime - entity.locTime) / 1000.0)
                } else {
                    null
                }
            }
            // A failure inside the block is logged, and getOrNull then turns it into a skipped
            // element instead of letting it propagate.
            result.exceptionOrNull()?.let { javaLog.d(it.toString()) }
            result.getOrNull()
        }
    }

    /**
     * Uses up to 10000 events, newest locTime first. For example, locTimes 3000, 2000 and 500 give
     * differences 1000 and 1500, which average to 1250.0.
     */
    fun getAvgMillisBetweenLocationUpdates(startTime: Long, endTime: Long): Double? {
        // The query has no ORDER BY, so when more than 10000 rows fall in the window, the database
        // decides which ones are used.
        val events = loadLocTimeBetween(startTime, endTime, 10000).sortedByDescending { it.locTime }
        val differences = events.mapIndexedNotNull { index, entity ->
            // the last event has no successor and yields no difference
            try {
                entity.locTime - events[index + 1].locTime
            } catch (e: Throwable) {
                null
            }
        }
        // A window with no events or a single event gives no differences, and so returns null
        // rather than NaN.
        return if (differences.isNotEmpty()) differences.average() else null
    }

    /**
     * frequencyHz is passed unchanged into the MILLISCALC grouping of
     * getLocationEventsRangesAtFrequency, and each returned start to end pair is then loaded as an
     * inclusive id range.
     */
    fun getLocationEventsAtHz(startTime: Long, endTime: Long, frequencyHz: Int = 2): List<LocationEventEntity> {
        val ranges = getLocationEventsRangesAtFrequency(frequencyHz, startTime, endTime)
        // The set compares by id, so rows shared by overlapping ranges appear only once, and the
        // result comes out in ascending id order.
        val events = sortedSetOf(compareBy<LocationEventEntity> { it.id })
        ranges.forEach { range ->
            events.addAll(loadEventsForIdRange(range.start, range.end))
        }
        return events.toList()
    }

    /**
     * Produces one LocationEventCounts for each passive value found by getLocationEventRanges. The
     * total counts the rows between that group's first and last id that pass countTotals' filters,
     * or is -1 when no aggregate comes back. System.currentTimeMillis() is read again for each
     * element as it is mapped.
     */
    fun getLocationEventCounts(): List<LocationEventCounts> {
        return getLocationEventRanges().map { range ->
            val total = countTotals(range.first, range.last, range.firstPassiveLocRequest)
            LocationEventCounts(
                range.firstPassiveLocRequest,
                System.currentTimeMillis(),
                "",
                range.first,
                range.last,
                total?.total ?: -1,
                AggregationName.LOCATION_PASSIVE_UPDATE_COUNTS.name
            )
        }
    }

    @Query("DELETE FROM location_events WHERE yearMonthDay <= :yearMonthDay")
    abstract override fun deleteEventsOlderThan(yearMonthDay: String): Int

    @Query("SELECT * FROM location_events LIMIT :limit")
    abstract fun load(limit: Long): List<LocationEventEntity>

    @Query("SELECT * FROM location_events WHERE id =:id")
    abstract override fun getById(id: Long): LocationEventEntity?

    @Query("SELECT * FROM location_events WHERE id IN (:ids)")
    abstract override fun getByIds(ids: List<Long>): List<LocationEventEntity>

    @Query("SELECT COUNT(id) FROM location_events")
    abstract fun count(): Int

    @Query("DELETE FROM location_events WHERE 1 ")
    abstract fun deleteAll()

    /**
     * Picks the most recent row by locTime, not by id.
     */
    @Query("SELECT * FROM location_events ORDER BY locTime DESC LIMIT 1")
    abstract fun loadMostRecentInsert(): LocationEventEntity?

    @Query("SELECT AVG(speed) FROM location_events WHERE locTime BETWEEN :startTime AND :endTime")
    abstract fun getAverageSpeedLocTimeBetween(startTime: Long, endTime: Long): Float?

    @Query("SELECT * FROM location_events WHERE locTime BETWEEN :startTime AND :endTime LIMIT :limit")
    abstract fun loadLocTimeBetween(
        startTime: Long,
        endTime: Long,
        limit: Int
    ): List<LocationEventEntity>

    /**
     * BETWEEN is inclusive at both ends, so the rows with ids start and end are both loaded.
     */
    @Query("SELECT * FROM location_events WHERE id BETWEEN :start AND :end")
    abstract fun loadEventsForIdRange(start: Long, end: Long): List<LocationEventEntity>

    @Query(
        "SELECT " +
                "    MIN(MILLISCALC(l1.locTime, lag_time, :chosenFrequencyHz)) as start, " +
                "    MAX(MILLISCALC(l1.locTime, lag_time, :chosenFrequencyHz)) as end " +
                "FROM" +
                "    (" +
                "       SELECT " +
                "           id, " +
                "           LAG(id) OVER win lag_id, " +
                "           LAG(locTime) OVER win lag_time, " +
                "           locTime " +
                "       FROM location_events WINDOW win AS (ORDER BY id ASC) " +
                "      ) l1 " +
                "INNER JOIN location_events l2 ON l2.id = l1.lag_id " +
                "WHERE l1.locTime BETWEEN :startTime AND :endTime " +
                "GROUP BY MILLISCALC(l1.locTime, lag_time, :chosenFrequencyHz)"
    )
    /**
     * LAG pairs each row with the previous id over the whole table, and the join back to l2 drops
     * the first row, which has no predecessor. Rows whose locTime falls in the window are grouped
     * by MILLISCALC of their locTime, the previous locTime and the frequency. Each group reports
     * its smallest and largest MILLISCALC value as start and end.
     */
    abstract fun getLocationEventsRangesAtFrequency(
        chosenFrequencyHz: Int,
        startTime: Long,
        endTime: Long
    ): List<LocationEventEntitiesRange>

    @Query(
        "SELECT " +
                "  l1.id as id, " +
                "  l1.speed as speed, " +
                "  l2.speed as secondSpeed, " +
                "  CAST(l2.speed - l1.speed AS REAL) / " +
                "    (CAST(l2.locTime AS REAL) - CAST(l1.locTime AS REAL)) * 1000.0" +
                "  as secondDerivative " +
                "FROM (SELECT " +
                "        id, " +
                "        LAG(id) OVER win lag_id, " +
                "        speed, " +
                "        locTime " +
                "      FROM location_events " +
                "      WINDOW win AS (ORDER BY id ASC)) l1 " +
                "INNER JOIN location_events l2 ON l2.id = l1.lag_id AND l2.speed != -1 AND l1.speed != -1 " +
                "WHERE l1.locTime BETWEEN :startTime AND :endTime "
    )
    /**
     * Here l2 is the earlier row in id order, so the value is the speed change per second.
     * Example: a speed of 4 at locTime 1000 followed by 6 at 2000 gives (4 - 6) / (1000 - 2000) *
     * 1000 = 2.0. LAG is taken over the whole table before the time filter, so the first row in
     * the window can pair with a row outside it. A pair is dropped when either speed is -1, rather
     * than skipping over that row.
     */
    abstract fun getLocationsRateOfChangeList(
        startTime: Long,
        endTime: Long
    ): List<LocationEventRateOfChangeEntity>

    @Query(
        "SELECT " +
                "    MIN(id) as first, " +
                "    MAX(id) as last, " +
                "    passive " +
                "FROM location_events " +
                "WHERE speed != -1 " +
                "GROUP BY passive"
    )
    /**
     * Returns one row per distinct passive value, holding the lowest and highest id among rows
     * whose speed is not -1. Rows between those ids may still belong to the other group, which is
     * why countTotals filters on passive again.
     */
    abstract fun getLocationEventRanges(): List<LocationEventRange>

    @Query("SELECT " +
            "  COUNT(id) as total, " +
            "  AVG(speed) as averageSpeed, " +
            "  AVG(confidence) as averageConfidence " +
            "FROM location_events " +
            "WHERE id BETWEEN :first AND :last AND latitude != -1 AND longitude != -1 AND passive = :passiveParam " +
            "AND speed != -1")
    /**
     * Counts only the rows inside the id span that match the passive value and whose speed,
     * latitude and longitude all differ from -1, so the total can be lower than the width of the
     * span.
     */
    abstract fun countTotals(
        first: Long,
        last: Long,
        passiveParam: Boolean): AggregatedTotal?

    @Query("SELECT " +
            "id, " +
            "COUNT(id) as total, " +
            "MIN(MILLISCALC(locTime, (SELECT CURRENT_TIMESTAMP), 2)), " +
            "MAX(MILLISCALC(locTime, (SELECT CURRENT_TIMESTAMP), 2)), " +
            "AVG(speed), " +
            "AVG(confidence) " +
            "FROM location_events WHERE speed != -1")
    /**
     * With no GROUP BY, the aggregate yields a single row over all rows whose speed is not -1, and
     * id comes from an arbitrary row.
     */
    abstract fun getIncomingLocationFrequency(): LocationEventCounts

    @Query("SELECT " +
            "id, " +
            "(speed-LAG(speed) " +
            "OVER(ORDER BY id ASC)) / " +
            "CAST((locTime - LAG(locTime) OVER(ORDER BY id ASC)) AS REAL) * 1000.0 " +
            "AS accelerations " +
            "FROM location_events WHERE speed != -1 AND locTime BETWEEN :startTime AND :endTime ORDER BY id DESC")
    /**
     * LAG is evaluated after the WHERE filter, so each row pairs with the previous remaining row
     * by id, skipping rows with speed -1 and rows outside the window. The first remaining row has
     * no predecessor and gives null, hence the nullable element type. The outer ORDER BY only puts
     * the results newest id first; it does not change the pairing.
     */
    abstract fun getAccelerationsSql(startTime: Long, endTime: Long): List<Double?>
}
