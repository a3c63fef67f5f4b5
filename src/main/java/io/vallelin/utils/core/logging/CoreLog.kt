/*
 * Builds a logging forest with one debug tree planted and exposes the forest of the current
 * Utilities.
 */
package io.vallelin.utils.core.logging

import io.vallelin.utils.core.setup.Utilities

object CoreLog {

    /** A forest that writes to [log] through one planted [DebugTree]. */
    fun provideForest(log: LogContract): Forest = Forest(log).apply { plant(DebugTree(log)) }
}

/** The forest of the current [Utilities] (stdout until the Android config is installed). */
val javaLog: Forest
    get() = Utilities.get().xlog
