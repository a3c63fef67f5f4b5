/*
 * Decides whether the user is in a vehicle from stored location events, judged over back-to-back
 * time windows that end at a reference time. Either of two signals is enough: an average speed
 * above a threshold, or any acceleration magnitude above a threshold. The DAO does the aggregation
 * for each window, and this class compares the results against Config. Only IN_VEHICLE is
 * supported; other movement types report false.
 */
package io.vallelin.tracking.movement.lite.helpers

import androidx.annotation.VisibleForTesting
import io.vallelin.tracking.core.events.db.dao.LocationEventDao
import io.vallelin.tracking.core.events.models.types.MovementType
import io.vallelin.tracking.movement.lite.contracts.MovementHelperContract
import io.vallelin.tracking.movement.lite.models.TimeWindow
import kotlin.math.abs

class LocationEventMovementHelper(
    private val locationEventDao: LocationEventDao,
    private val config: Config
) : MovementHelperContract {


    override fun isInProgress(
        movementType: MovementType,
        timeNowMillis: Long
    ): Boolean {
        return when(movementType){
            MovementType.IN_VEHICLE -> inVehicle(timeNowMillis)
            else -> false
        }
    }

    @VisibleForTesting
    fun inVehicle(referenceMillis: Long = System.currentTimeMillis()): Boolean {
        // Both checks are evaluated while the list is built, so both sets of DAO queries run
        // before any combines the results.
        return listOf(
            isAverageSpeedAboveForTimeWindows(referenceMillis),
            hasRecentAccelerationOfVehicleForTimeWindows(referenceMillis)
        ).any { it }
    }

    @VisibleForTesting
    fun provideTimeWindowsForAvgSpeed(referenceMillis: Long): List<TimeWindow> {

        // Each window ends where the previous one starts, so the windows do not overlap. With
        // reference 1,000,000 ms the first three are 999,000–1,000,000, 994,000–999,000 and
        // 959,000–994,000. All seven together cover 566 seconds.
        val window1s = timeWindowAtSecondsAgo(1, referenceMillis)
        val window5s = timeWindowAtSecondsAgo(5, window1s.startTime)
        val window35s = timeWindowAtSecondsAgo(35, window5s.startTime)
        val window65s = timeWindowAtSecondsAgo(65, window35s.startTime)
        val window95s = timeWindowAtSecondsAgo(95, window65s.startTime)
        val window125s = timeWindowAtSecondsAgo(125, window95s.startTime)
        val window4min = timeWindowAtSecondsAgo(240, window125s.startTime)

        return listOf(
            window1s, window5s, window35s, window65s, window95s, window125s, window4min
        )
    }

    @VisibleForTesting
    fun provideTimeWindowsForAcceleration(referenceMillis: Long): List<TimeWindow> {

        // These use the same chaining as the speed windows, but only the first three, covering the
        // last 41 seconds.
        val window1s = timeWindowAtSecondsAgo(1, referenceMillis)
        val window5s = timeWindowAtSecondsAgo(5, window1s.startTime)
        val window35s = timeWindowAtSecondsAgo(35, window5s.startTime)

        return listOf(
            window1s, window5s, window35s
        )
    }

    @VisibleForTesting
    fun hasRecentAccelerationOfVehicleForTimeWindows(referenceMillis: Long): Boolean {
        return provideTimeWindowsForAcceleration(referenceMillis).any {
            hasRecentAccelerationOfVehicle(it)
        }
    }

    @VisibleForTesting
    fun hasRecentAccelerationOfVehicle(timeWindow: TimeWindow): Boolean {
        return hasRecentAccelerationOfVehicle(timeWindow.startTime, timeWindow.endTime)
    }

    @VisibleForTesting
    fun isAverageSpeedAboveForTimeWindows(referenceMillis: Long): Boolean {
        return provideTimeWindowsForAvgSpeed(referenceMillis).any {
            isAverageSpeedAbove(it)
        }
    }

    @VisibleForTesting
    fun timeWindowAtSecondsAgo(secondsAgo: Long, referenceMillis: Long): TimeWindow {
        // secondsAgo is a Long, so the product with 1000 is computed in 64 bits.
        return TimeWindow(
            startTime = referenceMillis - (secondsAgo*1000),
            endTime = referenceMillis
        )
    }

    @VisibleForTesting
    fun isAverageSpeedAbove(
        timeWindow: TimeWindow,
        minSpeedMph: Float = config.minAvgSpeedMph
    ): Boolean {
        return isAverageSpeedAbove(timeWindow.startTime, timeWindow.endTime, minSpeedMph)
    }

    @VisibleForTesting
    fun isAverageSpeedAbove(
        startLocTimeMillis: Long,
        endLocTimeMillis: Long,
        minSpeedMph: Float
    ): Boolean {
        val avgSpeed = locationEventDao.getAverageSpeedLocTimeBetween(
            startLocTimeMillis, endLocTimeMillis
        )
        // The DAO result is compared in meters per second. With the default of 10 mph the
        // threshold is 4.4704. A null average never counts, and an average exactly equal to the
        // threshold does not count either.
        return avgSpeed != null && avgSpeed > convertMphToMetersPerSecond(minSpeedMph)
    }

    @VisibleForTesting
    fun hasRecentAccelerationOfVehicle(startTime: Long, endTime: Long): Boolean {
        val accelerations = locationEventDao.getAccelerationsSql(startTime, endTime)
        // Null readings are dropped. abs makes braking count the same as speeding up: with the
        // default of 2.0, a reading of -2.5 counts but exactly 2.0 does not.
        return accelerations.filterNotNull().any {
            abs(it) > config.minAccelerationMetersPerSecondSquared
        }
    }

    @VisibleForTesting
    fun areLocationEventsAtHz(
        startLocationTimeMillis: Long,
        endLocationTimeMillis: Long,
        acceptableAverageLoggingFrequencySeconds: Int
    ): Boolean {
        val locationEvents = locationEventDao.getLocationEventsAtHz(
            startLocationTimeMillis,
            endLocationTimeMillis,
            acceptableAverageLoggingFrequencySeconds
        )
        // The result is true if the DAO returns any event for the range and the acceptable average
        // logging interval; it is false if no rows come back.
        return locationEvents.isNotEmpty()
    }

    // 1 mph = 0.44704 m/s
    fun convertMphToMetersPerSecond(mph: Float): Float {
        return mph * 0.44704F
    }

    /**
     * The speed threshold is in mph and is converted before comparison. The acceleration bound is
     * checked against absolute values.
     */
    data class Config(
        val minAvgSpeedMph: Float = 10.0F,
        val minAccelerationMetersPerSecondSquared: Float = 2.0F
    )
}
