/*
 * Pairs an amount with its TimeUnit; toMillis converts it, so 2 MINUTES gives 120000.
 */
package io.vallelin.utils.core.time

import java.util.concurrent.TimeUnit

data class Duration(
    override val duration: Long,
    override val timeUnit: TimeUnit
) : IDuration

fun Duration.toMillis() = this.timeUnit.toMillis(this.duration)
