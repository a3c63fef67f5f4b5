/*
 * Measures milliseconds elapsed since a start time against a fixed limit; each check defaults its
 * time argument to the current clock.
 */
package io.vallelin.utils.android.time

class MaxTimeHelper(

    val startTime : Long = System.currentTimeMillis(),
    val durationMillis: Long

) {
    /**
     * With start 1000 and time 4500, the result is 3500.
     */
    @JvmOverloads
    fun duration(
        time: Long = System.currentTimeMillis()
    ): Long = (time - startTime)

    @JvmOverloads
    fun isNotOverMaxTime(
        time: Long = System.currentTimeMillis()
    ): Boolean = !isOverMaxTime(time)

    // A start time of 0 counts as already over the limit.
    @JvmOverloads
    fun isOverMaxTime(
        time: Long = System.currentTimeMillis()
    ): Boolean = startTime == 0L || duration(time) > durationMillis
}
