/*
 * Outcome of a debug call; it counts as successful only when no throwable is attached.
 */
package io.vallelin.locs.initialize.debug

data class DebugResult(val infoMessage: String,
                       val throwable: Throwable? = null) {
    fun successful(): Boolean = throwable == null
    fun notSuccessful(): Boolean = !successful()
}
