/*
 * A span of time: an amount counted in its own time unit.
 */
package io.vallelin.utils.core.time

import java.util.concurrent.TimeUnit

interface IDuration {
    val duration: Long
    val timeUnit: TimeUnit
}
