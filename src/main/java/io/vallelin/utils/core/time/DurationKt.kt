@file:JvmName("DurationKt")

package io.vallelin.utils.core.time

/**
 * TimeUnit.toMillis saturates at Long.MAX_VALUE or MIN_VALUE instead of overflowing.
 */
fun Duration.toMillis() = this.timeUnit.toMillis(this.duration)
