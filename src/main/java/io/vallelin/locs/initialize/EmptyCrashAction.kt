/*
 * A no-op action for places that require a () -> Unit.
 */
package io.vallelin.locs.initialize

internal object EmptyCrashAction : () -> Unit {

    override fun invoke() {
        // do nothing
    }

}
