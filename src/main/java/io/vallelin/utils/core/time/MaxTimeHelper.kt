/*
 * Checks whether the milliseconds elapsed since a start time exceed a limit that can be given in
 * any TimeUnit. The limit can be checked through a helper that holds the start and the limit, or
 * through standalone functions that take them as arguments.
 */
package io.vallelin.utils.core.time

import java.util.concurrent.TimeUnit

class MaxTimeHelper(
    val startTime: Long = System.currentTimeMillis(),
    val maxFrequency: Long,
    val timeUnitType: TimeUnit
) {

    val maxFrequencyMillis = timeUnitType.toMillis(maxFrequency)

    /** A start time of 0 counts as never started, so it is always over the limit. */
    @JvmOverloads
    fun isOverMaxTime(currentTime: Long = System.currentTimeMillis()): Boolean {
        if (startTime == 0L)
            return true

        val duration = duration(currentTime)

        // The check is strictly greater: with a 5-second limit, exactly 5000 ms elapsed still
        // counts as within it.
        return (duration > maxFrequencyMillis)
    }

    @JvmOverloads
    fun isNotOverMaxTime(currentTime: Long = System.currentTimeMillis()): Boolean {
        return !isOverMaxTime(currentTime)
    }

    @JvmOverloads
    fun duration(
        currentTime: Long = System.currentTimeMillis()
    ): Long {
        return currentTime - startTime
    }
}

/**
 * Unlike the class, a zero start time gets no special case here, so the check measures from the
 * epoch.
 */
fun isOverMaxTime(
    startTime: Long,
    maxFrequency: Long,
    timeUnitType: TimeUnit,
    currentTime: Long = System.currentTimeMillis()
): Boolean = (currentTime - startTime) > timeUnitType.toMillis(maxFrequency)

/** [maxFrequency] is in milliseconds. */
fun isOverMaxTime(
    startTime: Long,
    maxFrequency: Long,
    currentTime: Long = System.currentTimeMillis()
): Boolean = (currentTime - startTime) > maxFrequency
