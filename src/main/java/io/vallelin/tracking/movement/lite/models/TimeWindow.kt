/*
 * Pairs a start and an end time, both held as Long values.
 */
package io.vallelin.tracking.movement.lite.models

data class TimeWindow(val startTime: Long, val endTime: Long)
