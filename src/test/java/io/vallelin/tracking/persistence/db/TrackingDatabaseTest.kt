/*
 * Checks the DAO queries on an in-memory TrackingDatabase built with the SqlFunctions callback, so
 * custom SQL functions such as ROUNDTODECIMAL and MODECASE are available. JUnit creates a new test
 * instance per method, which gives every test an empty database; it is closed afterwards. Row ids
 * are assigned from 1 in insertion order, and several assertions rely on that. The tests cover
 * per-day aggregation, deletion by day across tables, segment, location and power statistics, the
 * car-mode check in EventMovementHelper, and the type converters.
 */
package io.vallelin.tracking.persistence.db

import androidx.room.Room
import io.vallelin.tracking.TrackingTestSupport.app
import io.vallelin.tracking.core.events.db.converters.BatteryEventTypeConverter
import io.vallelin.tracking.core.events.db.converters.LongListTypeConverters
import io.vallelin.tracking.core.events.db.entity.AggregationEntity
import io.vallelin.tracking.core.events.db.entity.EventSegmentEntity
import io.vallelin.tracking.core.events.db.entity.LocationEventEntity
import io.vallelin.tracking.core.events.db.entity.PowerEventEntity
import io.vallelin.tracking.core.events.db.entity.SimpleEventEntity
import io.vallelin.tracking.core.events.models.types.BatteryEventType
import io.vallelin.tracking.movement.lite.helpers.EventMovementHelper
import io.vallelin.tracking.core.events.models.types.MovementType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The queries the jobs run, on the database as the SDK builds it (its SQL functions included), and its converters. */
@RunWith(RobolectricTestRunner::class)
class TrackingDatabaseTest {

    /**
     * Main-thread queries are allowed so the tests can call DAOs directly without switching
     * threads.
     */
    private val db = Room.inMemoryDatabaseBuilder(app, TrackingDatabase::class.java)
        .allowMainThreadQueries().addCallback(SqlFunctions).build()

    @After
    fun close() = db.close()

    private fun event(name: String, day: String, duration: Long, createdAt: Long = 0) =
        SimpleEventEntity(eventName = name, createdAt = createdAt, durationMillis = duration, yearMonthDay = day)

    @Test
    fun simpleEventsAggregatePerDayWithTheirIds() {
        val dao = db.simpleEventDao()
        // These rows get ids 1 to 4. The third row, with id 3, is the only IN_MEMORY row on
        // 2024-01-02.
        dao.insertOrReplace(listOf(event("IN_MEMORY", "2024-01-01", 1000), event("IN_MEMORY", "2024-01-01", 3000),
            event("IN_MEMORY", "2024-01-02", 500), event("ENTER_CAR_MODE", "2024-01-01", 7)))

        val byDay = dao.aggregateGroupedByYearMonthDayWithIds("IN_MEMORY").associateBy { it.yearMonthDay }
        // 1000 + 3000 = 4000 ms over 2 rows. The ENTER_CAR_MODE row is left out because only
        // IN_MEMORY is aggregated.
        assertEquals(4000L, byDay.getValue("2024-01-01").totalDurationMillis)
        assertEquals(2L, byDay.getValue("2024-01-01").total)
        assertEquals(listOf(3L), byDay.getValue("2024-01-02").ids)
    }

    @Test
    fun deletionsByDayReachTheRawEventsOfTheAggregation() {
        db.simpleEventDao().insertOrReplace(listOf(event("IN_MEMORY", "2024-01-01", 1), event("IN_MEMORY", "2024-01-03", 1)))
        // Days are ISO strings, so they compare in date order: only the 2024-01-01 row is older
        // and gets deleted, and the call returns 1.
        assertEquals(1, db.simpleEventDao().deleteEventsOlderThan("2024-01-02"))

        db.locationEventDao().insertOrReplace(listOf(LocationEventEntity(yearMonthDay = "2024-01-01"), LocationEventEntity(yearMonthDay = "2024-01-05")))
        db.aggregationDao().insertOrReplace(listOf(AggregationEntity(yearMonthDay = "2024-01-02"), AggregationEntity(yearMonthDay = "2024-01-06")))
        // A single call on the aggregation DAO also deletes location events. The aggregation dated
        // 2024-01-02 itself goes too, so for aggregations the cutoff day is included.
        db.aggregationDao().deleteAllEventsOlderThan(db, "2024-01-02")
        assertEquals(listOf("2024-01-05"), db.locationEventDao().load(10).map { it.yearMonthDay })
        assertEquals(listOf("2024-01-06"), db.aggregationDao().loadUnsentEntities(10).map { it.yearMonthDay })
    }

    @Test
    fun segmentsAggregateThroughTheDatabasesOwnFunctions() {
        // Durations of 1500 and 2500 ms add up to 4000. Carbon of 1.5 and 2.0 adds up to 3.5.
        db.eventSegmentDao().insertOrReplace(listOf(
            EventSegmentEntity(name = "car", createdAt = 0, finishedAt = 1500, carbonKg = 1.5, yearMonthDay = "2024-01-01"),
            EventSegmentEntity(name = "car", createdAt = 0, finishedAt = 2500, carbonKg = 2.0, yearMonthDay = "2024-01-01")))

        val car = db.eventSegmentDao().aggregateEventSegmentsGroupedByYearMonthDay(listOf("2024-01-01")).single()
        assertEquals("car", car.name)
        assertEquals(4000.0, car.durationMillis!!, 0.0)
        assertEquals(3.5, car.totalCarbonKg!!, 0.0)
        assertEquals(listOf(1L, 2L), car.ids)
        // ROUNDTODECIMAL is registered by SqlFunctions; 2.345 comes back as "2.35".
        db.openHelper.readableDatabase.query("SELECT ROUNDTODECIMAL(2.345)").use {
            it.moveToFirst(); assertEquals("2.35", it.getString(0))
        }
        // MODECASE returns the most frequent value; "b" appears twice.
        db.openHelper.readableDatabase.query("SELECT MODECASE(x) FROM (SELECT 'a' x UNION ALL SELECT 'b' UNION ALL SELECT 'c' UNION ALL SELECT 'b')").use {
            it.moveToFirst(); assertEquals("b", it.getString(0))
        }
    }

    private fun location(locTime: Long, speed: Float) = LocationEventEntity(locTime = locTime, speed = speed)

    @Test
    fun accelerationIsTheSpeedChangePerSecond() {
        db.locationEventDao().insertOrReplace(listOf(location(1000, 4f), location(3000, 10f)))
        // (10 - 4) / ((3000 - 1000) / 1000 s) = 3.0. The last location has no later one to compare
        // with, so its value is null.
        assertEquals(listOf(3.0, null), db.locationEventDao().getAccelerationsSql(0, 5000))
    }

    @Test
    fun averageIntervalOfLocationsInsertedOldestFirstIsPositive() {
        db.locationEventDao().insertOrReplace(listOf(location(1000, 1f), location(2000, 1f), location(4000, 1f)))
        // The gaps are 1000 and 2000 ms, and their mean is 1500.
        assertEquals(1500.0, db.locationEventDao().getAvgMillisBetweenLocationUpdates(0, 5000)!!, 0.0)
    }

    private fun power(percent: Int, createdAt: Long, day: String = "2024-01-01") =
        PowerEventEntity(currentBatteryPercentage = percent, createdAt = createdAt, yearMonthDay = day)

    @Test
    fun batteryDrainOverTimeSpansTheWholeWindow() {
        db.powerEventDao().insertOrReplace(listOf(power(100, 0), power(50, 10)))
        // The level falls 50 points over 10 ms, which is 0.01 s: 50 / 0.01 = 5000 per second.
        assertEquals(5000.0, db.powerEventDao().queryDrainOverTime(0)!!, 0.0)
    }

    @Test
    fun powerEventsAggregatePerDay() {
        db.powerEventDao().insertOrReplace(listOf(power(100, 0), power(90, 5000), power(50, 0, "2024-01-02")))

        // Rows are grouped by day with their ids; ids 1 and 2 fall on 2024-01-01 and id 3 on
        // 2024-01-02.
        val days = db.powerEventDao().aggregateGroupedByYearMonthDayWithIds("")
        assertEquals(listOf("2024-01-01" to listOf(1L, 2L), "2024-01-02" to listOf(3L)), days.map { it.yearMonthDay to it.ids })
        // From 100 to 90 over 5000 ms: 10 points / 5 s = 2.0 per second.
        assertEquals(2.0, days.first().averageBatteryDrainPerSecond!!, 0.0)
    }

    @Test
    fun newestCarModeEventDecidesWhetherInVehicle() {
        val helper = EventMovementHelper(db)
        db.simpleEventDao().insertOrReplace(event("ENTER_CAR_MODE", "2024-01-01", 0, createdAt = 1))
        // The newest car-mode row decides the result: ENTER at createdAt 1 means in a vehicle, and
        // EXIT at createdAt 2 later overrides it.
        assertTrue(helper.isInProgress(MovementType.IN_VEHICLE))
        db.simpleEventDao().insertOrReplace(event("EXIT_CAR_MODE", "2024-01-01", 0, createdAt = 2))
        assertFalse(helper.isInProgress(MovementType.IN_VEHICLE))
    }

    @Test
    fun convertersKeepValuesAndFallBackOnUnknownNames() {
        // The null element is dropped on the round trip.
        assertEquals(listOf(1L, 3L), LongListTypeConverters.stringToTypeList(LongListTypeConverters.typeListToString(listOf(1L, null, 3L))))
        // An unknown name such as "FULL" falls back to UNKNOWN.
        assertEquals(BatteryEventType.UNKNOWN, BatteryEventTypeConverter.stringToBatteryEventType("FULL"))
        // An element that contains a comma comes back whole, so the stored form keeps the element
        // boundaries.
        assertEquals(listOf("a,b", "c"), io.vallelin.tracking.core.events.db.converters.StringListTypeConverter.let {
            it.stringToTypeList(it.typeListToString(listOf("a,b", "c")))
        })
    }
}
