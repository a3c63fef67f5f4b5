/*
 * A fun interface, so a Kotlin lambda can serve as the status listener.
 */
package io.vallelin.locs.initialize

fun interface AndroidValleLinStatusCallback {
    fun onResult(androidValleLinResult: AndroidValleLinResult)
}
