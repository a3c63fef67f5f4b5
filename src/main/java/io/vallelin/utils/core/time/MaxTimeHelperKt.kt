@file:JvmName("MaxTimeHelperKt")

package io.vallelin.utils.core.time

import java.util.concurrent.TimeUnit

/**
 * Same strict comparison as MaxTimeHelper.isOverMaxTime, but a start time of 0 gets no special
 * case.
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
